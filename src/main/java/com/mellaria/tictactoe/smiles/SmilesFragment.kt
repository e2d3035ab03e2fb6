/*
 * Shows a bottom sheet holding a five-column grid of the twenty animated smiles. onCreateView
 * inflates the layout and passes it to init, which binds the views, sets up the RecyclerView and
 * submits the fixed smile list to SmilesAdapter. Tapping a smile closes the sheet and hands that
 * Smile to the hosting GameActivity through onShowSmile. The binding is held from init until
 * onDestroy clears it.
 */
package com.mellaria.tictactoe.smiles

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.utils.lifecycleActivity
import com.mellaria.tictactoe.databinding.FragmentSmilesBinding
import com.mellaria.tictactoe.game.view.GameActivity
import com.mellaria.tictactoe.smiles.adapter.SmilesAdapter
import com.mellaria.tictactoe.smiles.model.Smile
import com.mellaria.tictactoe.utils.GridSpacingItemDecoration

class SmilesFragment : BottomSheetDialogFragment() {

    companion object {
        private const val SPAN_COUNT = 5
        private const val TAG = "SmilesFragment"
    }

    /**
     * Null before onCreateView and after onDestroy; init reaches it through let, so a null binding
     * skips all setup.
     */
    private var binding: FragmentSmilesBinding? = null

    /**
     * Every name comes from SmilesType, so Smile.resId finds an animation for each entry; this
     * order is the grid order, four rows of five.
     */
    private val smileList = listOf(
        Smile(SmilesType.WINK.type),
        Smile(SmilesType.STARING.type),
        Smile(SmilesType.LAUGH.type),
        Smile(SmilesType.KISS.type),
        Smile(SmilesType.WIGGED.type),
        Smile(SmilesType.FEAR.type),
        Smile(SmilesType.CRAZY.type),
        Smile(SmilesType.SMILY.type),
        Smile(SmilesType.CRY_A_LOT.type),
        Smile(SmilesType.SURPRISE.type),
        Smile(SmilesType.CANDY.type),
        Smile(SmilesType.SLEEP.type),
        Smile(SmilesType.ANGRY.type),
        Smile(SmilesType.WOUNDED.type),
        Smile(SmilesType.WARRIOR.type),
        Smile(SmilesType.ANGEL.type),
        Smile(SmilesType.DEVIL.type),
        Smile(SmilesType.MONSTER.type),
        Smile(SmilesType.POOP_CRAZY.type),
        Smile(SmilesType.POOP.type)
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_smiles, container, false)

        init(view)
        return view
    }

    private fun init(view: View) {
        binding = FragmentSmilesBinding.bind(view)
        binding?.let {
            // Any error during setup is only logged, so the sheet stays open with an empty or
            // partly built grid.
            try {
                it.rvSmiles.apply {
                    setHasFixedSize(true)
                    layoutManager = GridLayoutManager(lifecycleActivity, SPAN_COUNT)
                    // The sheet is dismissed before the smile is forwarded, and the cast throws
                    // unless the host activity is a GameActivity.
                    adapter = SmilesAdapter { smile ->
                        dismiss()
                        (lifecycleActivity as GameActivity).onShowSmile(smile)
                    }
                    // The spacing is the items_dist dimension in pixels, truncated to an Int.
                    addItemDecoration(
                        GridSpacingItemDecoration(
                            SPAN_COUNT, resources.getDimension(R.dimen.items_dist)
                                .toInt(), true
                        )
                    )
                }
                (it.rvSmiles.adapter as SmilesAdapter).submitList(smileList)
            } catch (e: Throwable) {
                Log.e(TAG, "init: $e")
            }
        }
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

}
