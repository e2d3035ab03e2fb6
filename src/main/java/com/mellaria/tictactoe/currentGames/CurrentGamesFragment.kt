/*
 * Shows the list of games being played in one room and forwards user actions to a presenter. When
 * the view is created, the room number is read from the arguments, then the click-handling adapter
 * and the recycler view are built, and a presenter is made with the app-wide model. The presenter
 * pushes lists through swap, which fills the empty-state text and the header counts. Errors arrive
 * as an indefinite snackbar whose optional retry shows the spinner again. Start and stop are
 * forwarded to the presenter, and onDestroyView detaches it and drops both presenter and adapter,
 * so each new view builds fresh ones.
 */
package com.mellaria.tictactoe.currentGames

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar
import com.mellaria.tictactoe.App
import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.binding.delegate.viewBinding
import com.mellaria.tictactoe.currentGames.adapter.CurrentGamesAdapter
import com.mellaria.tictactoe.currentGames.model.CurrentGame
import com.mellaria.tictactoe.custom.LinearLayoutManagerCustom
import com.mellaria.tictactoe.databinding.FragmentCurrentGamesBinding
import com.mellaria.tictactoe.interfaces.Contract
import com.mellaria.tictactoe.lobby.LobbyActivity
import com.mellaria.tictactoe.sound.RawResIdType
import com.mellaria.tictactoe.topRating.model.TopRatingPlayer
import com.mellaria.tictactoe.utils.Constants
import com.mellaria.tictactoe.utils.action
import moxy.MvpAppCompatFragment

class CurrentGamesFragment : MvpAppCompatFragment(R.layout.fragment_current_games),
    Contract.CurrentGamesView {
    private val binding: FragmentCurrentGamesBinding by viewBinding(FragmentCurrentGamesBinding::bind)

    /**
     * True from each view creation until that view's first list arrives in swap.
     */
    private var isOpenScreen = true

    private var currentGamesAdapter: CurrentGamesAdapter? = null

    /**
     * Null before init, after onDestroyView, and whenever the fragment has no arguments, so every
     * use goes through a safe call.
     */
    private var presenter: Contract.CurrentGamesPresenter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
    }

    private fun init(view: View) {
        val model = ((requireActivity() as LobbyActivity).applicationContext as App).model
        // A recreated view shows the spinner again until its own first list arrives.
        isOpenScreen = true
        changeVisibilitySpinner(value = true)
        // Without arguments no adapter or presenter is made and the spinner stays visible. The
        // adapter must exist before initRecyclerView attaches it, and the presenter comes last.
        arguments?.let {
            val currentRoomNumber = it.getInt(Constants.FRAGMENT_ARG_CURRENT_ROOM_NUMBER)
            setAdapter()
            initRecyclerView()
            presenter = CurrentGamesPresenter(this, model, currentRoomNumber)
        }
    }

    private fun setAdapter() {
        // A tapped row plays the click sound first, then hands that game to the presenter.
        currentGamesAdapter = CurrentGamesAdapter { currentGame: CurrentGame ->
            presenter?.playSound(RawResIdType.BUTTON_CLICK.id)
            presenter?.onItemCurrentGameClicked(currentGame = currentGame)
        }
    }

    private fun initRecyclerView() {
        try {
            binding.currentGamesRecyclerView.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManagerCustom(this@CurrentGamesFragment.requireContext())
                adapter = currentGamesAdapter
            }
        } catch (e: Throwable) {
            // A failure is only logged, so the list may be left without a layout manager or
            // adapter.
            Log.e("CurrentGamesFragment", "initRecyclerView: $e")
        }
    }

    override fun swap(currentGameList: List<CurrentGame>) {
        // The spinner is hidden only on the first list each view receives. Later swaps leave its
        // visibility to the snackbar and retry handlers.
        if (isOpenScreen) {
            isOpenScreen = false
            changeVisibilitySpinner(value = false)
        }
        // The adapter reports counts through the listener after taking the list. The left header
        // shows twice the room count, so 3 rooms shows "6".
        currentGamesAdapter
            ?.swap(currentGameList = currentGameList,
                listener = { allRoomsCount: Int, allPlayersInGameCount: Int ->
                    if (currentGameList.isEmpty()) changeVisibilityNoCurrentGames(value = true)
                    else changeVisibilityNoCurrentGames(value = false)
                    binding.headerSecondary.tvHeaderSecondaryLeftCount.text =
                        "${allRoomsCount * 2}"
                    binding.headerSecondary.tvHeaderSecondaryRightCount.text =
                        "$allPlayersInGameCount"
                })
    }

    override fun changeVisibilityNoCurrentGames(value: Boolean) {
        binding.tvNoCurrentGames.visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun showSnackbar(
        @StringRes errorMessageRes: Int,
        @StringRes actionRes: Int,
        listener: (() -> Unit)?
    ) {
        // The spinner is hidden while the error is shown; the retry action shows it again before
        // running the listener.
        changeVisibilitySpinner(value = false)
        // LENGTH_INDEFINITE keeps the message up until it is dismissed or replaced.
        val snackBar = Snackbar.make(
            binding.currentGamesSpinner,
            binding.currentGamesSpinner.resources.getString(errorMessageRes),
            Snackbar.LENGTH_INDEFINITE
        )
        // With a null listener the snackbar has no action button.
        if (listener != null) {
            snackBar.action(actionRes) {
                presenter?.playSound(RawResIdType.BUTTON_CLICK.id)
                changeVisibilitySpinner(value = true)
                listener()
            }
        }

        // Turning off fitsSystemWindows and clearing the insets listener keeps the snackbar view
        // from adding window-inset padding.
        val view = snackBar.view as FrameLayout
        view.fitsSystemWindows = false
        view.setOnApplyWindowInsetsListener(null)
        snackBar.show()
    }

    override fun changeVisibilitySpinner(value: Boolean) {
        binding.currentGamesSpinner.visibility = if (value) View.VISIBLE else View.GONE
    }

    /**
     * Passes the request straight to the host activity, which must be a LobbyActivity.
     */
    override fun getTopOneRatingPlayer(): TopRatingPlayer? =
        (requireActivity() as LobbyActivity).getTopOneRatingPlayer()

    //Lifecycle

    override fun onStart() {
        super.onStart()
        // The presenter's onStart and onStop follow the fragment's own start and stop.
        presenter?.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter?.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is detached before both references are cleared.
        presenter?.detachView()
        currentGamesAdapter = null
        presenter = null
    }

    companion object {
        @JvmStatic
        fun newInstance(currentRoomNumber: Int) =
            CurrentGamesFragment().apply {
                arguments = Bundle().apply {
                    putInt(Constants.FRAGMENT_ARG_CURRENT_ROOM_NUMBER, currentRoomNumber)
                }
            }
    }
}
