package navigation

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment

/**
 * A screen that the nav graph names and this app holds no more of: it shows its destination's
 * label and the arguments it was opened with.
 */
open class DestinationFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            textSize = 20f
            text = describe()
        }

    private fun describe(): String {
        val label = NavHostFragment.findNavController(this).currentDestination?.label ?: ""
        val args = arguments ?: Bundle.EMPTY
        @Suppress("DEPRECATION")
        return (listOf(label) + args.keySet().sorted().map { key -> "$key: ${args.get(key)}" }).joinToString("\n")
    }
}
