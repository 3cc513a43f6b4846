/*
 * Lets the parent measure the width as usual, then derives the height from it.
 */
package dot7.radioinspiracion.librerias

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

/**
 * ImageView measured as a 16:9 landscape rectangle: its height is width * 9 / 16.
 */
class RectImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Integer division truncates: a 1080 px width gives 1080 * 9 / 16 = 607 px, not 607.5, and
        // the parent's height spec is ignored.
        setMeasuredDimension(measuredWidth, measuredWidth * 9 / 16)
    }
}
