/*
 * Binds a list of Schedule rows to a RecyclerView and fades each row in as it is bound. Rows
 * arrive one at a time through addItem. Each bind fills the title and hour text from string
 * resource ids, then runs setAnimation. The on_attach flag is shared between the scroll listener
 * and setAnimation: before any scroll each row's fade is delayed by its position, and after a
 * scroll every row gets the same fixed delay.
 */
package dot7.radioinspiracion.schedule

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dot7.radioinspiracion.R

class ScheduleAdapter(private val context: Context) : RecyclerView.Adapter<ScheduleAdapter.ViewHolder>() {
    private val info = ArrayList<Schedule>()
    /**
     * Base fade length in milliseconds; both the staggered delay and the post-scroll delay are
     * derived from it.
     */
    var DURATION = 500L
    private var on_attach = true

    /**
     * Each add refreshes the whole list, so loading n rows notifies n times.
     */
    fun addItem(item: Schedule) {
        info.add(item)
        notifyDataSetChanged()
    }

    class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtTitle = itemView.findViewById<TextView>(R.id.txtTitle)
        var txtHora = itemView.findViewById<TextView>(R.id.txtHorario)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.progra_item, parent, false);
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both Int fields are passed to setText as string resource ids, so they must name entries
        // in R.string.
        holder.txtTitle.setText(info.get(position).title)
        holder.txtHora.setText(info.get(position).hora)
        setAnimation(holder.itemView, position)
    }

    override fun getItemCount(): Int {
        return info.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Any scroll state change, including the first drag, clears the flag; nothing sets
                // it back to true.
                on_attach = false
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        super.onAttachedToRecyclerView(recyclerView)
    }

    private fun setAnimation(itemView: View, i: Int) {
        var i = i
        // Once the list has been scrolled, items fade in without a staggered delay
        if (!on_attach) {
            i = -1
        }
        val isNotFirstItem = i == -1
        i++
        itemView.setAlpha(0f)
        val animatorSet = AnimatorSet()
        val animator = ObjectAnimator.ofFloat(itemView, "alpha", 0f, 0.5f, 1f)
        ObjectAnimator.ofFloat(itemView, "alpha", 0f).start()
        // Before scrolling, position 2 waits (2+1)*500/3 = 500 ms and position 0 waits 500/3 = 166
        // ms with Long division; after scrolling every row waits 500/2 = 250 ms.
        animator.startDelay = if (isNotFirstItem) DURATION / 2 else (i * DURATION / 3)
        animator.duration = DURATION
        animatorSet.play(animator)
        animator.start()
    }
}
