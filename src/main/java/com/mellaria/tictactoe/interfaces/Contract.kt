/*
 * Declares the contracts for a model–view–presenter split. Each screen has a view interface that
 * the UI implements and a presenter interface that receives the screen's clicks and lifecycle
 * calls. Presenters answer by calling back into their view: they toggle spinners and
 * notifications, show snackbars, swap in new lists, add or remove fragments, and move between
 * screens with user and player data. Every presenter declares detachView and playSound(rawResId),
 * so each screen can drop its view link and request a sound in the same way. The views never call
 * one another directly.
 */
package com.mellaria.tictactoe.interfaces

import android.graphics.PointF
import android.view.View
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.mellaria.tictactoe.chat.ChatMessageType
import com.mellaria.tictactoe.chat.UpdateType
import com.mellaria.tictactoe.chat.model.ChatMessage
import com.mellaria.tictactoe.currentGames.model.CurrentGame
import com.mellaria.tictactoe.currentGames.model.CurrentGameParcelable
import com.mellaria.tictactoe.dialog.DialogType
import com.mellaria.tictactoe.dialog.SealedDialog
import com.mellaria.tictactoe.game.game.TileType
import com.mellaria.tictactoe.lobby.adapter.PlayerAdapter
import com.mellaria.tictactoe.model.Player
import com.mellaria.tictactoe.model.PlayerParcelable
import com.mellaria.tictactoe.model.PopupItem
import com.mellaria.tictactoe.model.Room
import com.mellaria.tictactoe.model.User
import com.mellaria.tictactoe.model.UserWithPremiumGames
import com.mellaria.tictactoe.premium.billingrepo.localdb.PremiumGames
import com.mellaria.tictactoe.smiles.model.Smile
import com.mellaria.tictactoe.topRating.model.TopRatingPlayer

/**
 * Only a namespace. It has no members of its own, so implementers name a nested type, for example
 * Contract.LobbyView.
 */
interface Contract {

    /**
     * The splash, lobby and game views each declare transitionToLobby or transitionToGame with a
     * UserWithPremiumGames or PlayerParcelable and a TopRatingPlayer, which is null while nobody
     * holds the top rating.
     */
    interface SplashView {

        /**
         * errorMessageRes and actionRes are Int resource ids. The listener defaults to null, so a
         * caller that needs no action callback can leave it out. Four other views repeat this
         * exact signature.
         */
        fun showSnackbar(errorMessageRes: Int, actionRes: Int, listener: (() -> Unit)? = null)

        fun transitionToLobby(userWithPremiumGames: UserWithPremiumGames,
                              currentRoomNumber: Int,
                              topOneRatingPlayer: TopRatingPlayer?)
    }

    /**
     * The settings, chat, top rating, current games and rooms fragments come in add/remove pairs.
     * isFragmentContainerSecondaryVisible lets a caller ask whether one of them is currently
     * showing.
     */
    interface LobbyView {

        fun showSnackbar(errorMessageRes: Int, actionRes: Int, listener: (() -> Unit)? = null)

        fun hideSnackbar()

        fun setAdapter(playerAdapter: PlayerAdapter)

        fun setStartPositionRecyclerView()

        fun removeUserWorkManager(playerId: String)

        fun popupMenuDismiss()

        fun changeVisibilityLobbySpinner(value: Boolean)

        fun changeVisibilityLobbySearchInput(value: Boolean)

        fun showSaveNewPlayerName()

        fun updateCurrentRoom(currentRoomNumber: Int)

        fun isFragmentContainerSecondaryVisible(): Boolean

        fun addSettingsFragment()

        fun removeSettingsFragment()

        /**
         * The default is false, so only a sign-out path has to pass true.
         */
        fun transitionToSplash(isSignOut: Boolean = false)

        /**
         * GameView declares this with the same parameters, so chat opens with identical data from
         * the lobby or from a game.
         */
        fun addChatFragment(myPlayerId: String,
                            currentRoomNumber: Int,
                            user: User,
                            indexMiniImage: Int,
                            path: String)

        fun removeChatFragment()

        fun changeVisibilityChatNotification(value: Boolean)

        fun decrementAndSavePremiumGames(premiumGames: PremiumGames)

        fun addTopRatingFragment(myPlayerId: String)

        fun removeTopRatingFragment()

        fun updateProfile(player: Player)

        fun updatePremiumGamesProfile(count: Int)

        fun updateVisibilityClearPlayerListButton(value: Boolean)

        fun addCurrentGamesFragment(currentRoomNumber: Int)

        fun removeCurrentGamesFragment()

        fun changeVisibilityHandTap(value: Boolean)

        fun addRoomsFragment(currentRoomNumber: Int)

        fun removeRoomsFragment()

        fun addPremiumFragment()

        /**
         * Because watcherPlayerParcelable has a default and topOneRatingPlayer comes after it
         * without one, a call that skips the watcher must pass topOneRatingPlayer by name.
         * topOneRatingPlayer always has to be given, even as null.
         */
        fun transitionToGame(gameName: String,
                             myPlayerParcelable: PlayerParcelable,
                             opponentPlayerParcelable: PlayerParcelable,
                             currentRoomNumber: Int,
                             watcherPlayerParcelable: PlayerParcelable? = null,
                             topOneRatingPlayer: TopRatingPlayer?)

        fun updateNumberOnlinePlayers(num: Int)
    }

    /**
     * A marker interface with no methods; implementing it adds nothing to a class.
     */
    interface AlertDialogView

    interface GameView {

        /**
         * Takes a nullable id, so the view must accept having no id.
         */
        fun setMyPlayerId(playerId: String?)

        fun showSnackbar(errorMessageRes: Int, actionRes: Int, listener: (() -> Unit)? = null)

        fun hideSnackbar()

        fun finish()

        fun transitionToLobby(userWithPremiumGames: UserWithPremiumGames,
                              currentRoomNumber: Int,
                              topOneRatingPlayer: TopRatingPlayer?)

        fun changeVisibilityChatNotification(value: Boolean)

        fun addChatFragment(myPlayerId: String,
                            currentRoomNumber: Int,
                            user: User,
                            indexMiniImage: Int,
                            path: String)

        fun dismissSmilesFragment()

        /**
         * Players are passed by screen side, left and right, not as mine and opponent.
         * updateRankImage uses the same pair.
         */
        fun fillProfile(leftPlayerParcelable: PlayerParcelable, rightPlayerParcelable: PlayerParcelable)

        fun updateWatchersCounter(counter: Int)

        fun setMinZoom()

        /**
         * Pairs with GamePresenter.findLastTurn, whose PointF? result can be null when there is no
         * point to move to.
         */
        fun moveToLastTurn(isAnimate: Boolean)

        fun updateRankImage(leftPlayerParcelable: PlayerParcelable, rightPlayerParcelable: PlayerParcelable)

        fun showSmile(rawResId: Int, playerId: String, isWatcher: Boolean)

        /**
         * The score is keyed by the tile shape, not by a player id.
         */
        fun updateGameScore(shape: TileType, gameScoreNumber: Int)

        fun popupMenuDismiss()

        fun popupItemDisable(position: Int)

        fun resetPopupItemsDisable()

        /**
         * The matching presenter callback onInterstitialAdLoad takes a nullable InterstitialAd, so
         * a load that yields no ad can still be reported.
         */
        fun loadInterstitialAd()

        fun disableFabSmiles(isDisable: Boolean)

        fun updateVisibilityFabWatchers(isVisible: Boolean)

        fun popupWatchersDismiss()

        fun updateImageFabWatchers(isChanged: Boolean)

        fun disableFabChat(isDisable: Boolean)

        fun isAnyPopupShow(): Boolean

        fun cancelWork()

        fun createWorkManager(gameNameStr: String)

        fun updateVisibilityFab(isVisible: Boolean)

        fun changeVisibilityGameSpinner(value: Boolean)
    }

    /**
     * Despite the get prefix, getIsNoAds and getUser return nothing. They are callbacks that push
     * a value into the view.
     */
    interface PreferenceView {

        fun getIsNoAds(isNoAds: Boolean)

        fun updateSwitchAds(isNoAds: Boolean)

        fun getUser(user: User)
    }

    interface ChatView {

        fun changeVisibilityChatSpinner(value: Boolean)

        fun changeVisibilityNoMessages(value: Boolean)

        fun showSnackbar(errorMessageRes: Int, actionRes: Int, listener: (() -> Unit)? = null)

        /**
         * isMyMessage has a default but the parameters after it do not. A caller that omits it
         * must therefore name updateType and messageId.
         */
        fun swap(chatMessageList: List<ChatMessage>, isMyMessage: Boolean = false, updateType: UpdateType, messageId: String)

        /**
         * The count and height getters below let the caller learn the popup's size from the view
         * before choosing offsetY.
         */
        fun showPopup(v: View, position: Int, offsetY: Int)

        fun copyText(message: String)

        fun getPopupItemCount(): Int

        fun getPopupItemHeight(): Int

        fun getPopupHeight(): Int

        fun reply(nickname: String)

        fun setTextForEdit(chatMessage: ChatMessage)

        fun initPopupWindow(chatMessageType: ChatMessageType, idMessage: String)

        fun changeVisibilityChatNotification(value: Boolean)

        /**
         * isEnabled defaults to true, so most callers pass only the blocked flag.
         */
        fun setIsBlocked(isBlocked: Boolean, isEnabled: Boolean = true)
    }

    interface CurrentGamesView {

        fun changeVisibilityNoCurrentGames(value: Boolean)

        fun changeVisibilitySpinner(value: Boolean)

        /**
         * The only view method here that hands data back to its presenter. It is null when nobody
         * holds the top rating.
         */
        fun getTopOneRatingPlayer(): TopRatingPlayer?

        fun showSnackbar(errorMessageRes: Int, actionRes: Int, listener: (() -> Unit)? = null)

        fun swap(currentGameList: List<CurrentGame>)
    }

    interface TopView {

        fun changeVisibilityTopRatingSpinner(value: Boolean)

        fun showSnackbar(errorMessageRes: Int, actionRes: Int, listener: (() -> Unit)? = null)

        /**
         * isFirstSwap lets the view treat the initial list apart from later refreshes.
         */
        fun swap(topRatingList: List<TopRatingPlayer>, isFirstSwap: Boolean)
    }

    interface RoomsView {

        fun showRooms(roomList: List<Room>)

        fun showSnackbar(errorMessageRes: Int, actionRes: Int, listener: (() -> Unit)? = null)
    }

    interface LobbyPresenter {

        /**
         * Null while nobody holds the top rating.
         */
        val topOneRatingPlayer: TopRatingPlayer?

        fun detachView()

        fun onClearPlayerList()

        fun onUpdateMusicStatus(isMusicOn: Boolean)

        fun onNewPlayerNameButtonClicked(nickname: String)

        fun onPremiumGamesPaid(premiumGames: PremiumGames)

        fun onPremiumGamesRewarded(count: Int)

        fun setIsNoAds(isNoAds: Boolean)

        /**
         * Every parameter after dialogType is optional. Callers pass, by name, only those their
         * dialog type uses; totalCountGames falls back to 0. Note that countPremiumGames is a
         * String while totalCountGames is an Int.
         */
        fun showAlertDialog(
            dialogType: DialogType,
            playerParcelable: PlayerParcelable? = null,
            myUid: String? = null,
            opponentUid: String? = null,
            room: Room? = null,
            countPremiumGames: String? = null,
            totalCountGames: Int = 0,
            currentGameParcelable: CurrentGameParcelable? = null
        )

        fun onLobbyChatClicked()

        fun onLobbyTopRatingClicked()

        /**
         * The lobby presenter follows onPause/onResume, whereas the game, chat and current games
         * presenters follow onStart/onStop.
         */
        fun onPause()

        fun onResume()

        fun onLobbyCurrentGamesClicked()

        fun onLobbyCurrentRoomClicked()

        fun onLobbyPremiumClicked()

        fun playSound(rawResId: Int)

        fun onCheckLastMessageId()

        fun onLobbySettingsClicked()

        fun onLobbySignOutClicked()

        fun setPlayerBusyForChallenge(isBusy: Boolean)
    }

    interface AlertDialogPresenter {

        fun detachView()

        fun onActionClickedListener(sealedDialog: SealedDialog)

        fun onCancelClickedListener(sealedDialog: SealedDialog)

        /**
         * Takes a nullable type, so it must cope with a view torn down while no dialog type is
         * set.
         */
        fun onDestroyView(alertDialogTypeCurrent: DialogType?)

        fun playSound(rawResId: Int)

        fun onClearCurrentGame(currentGameName: String?)

        fun showAlertDialogOpponentCancelChallenge()
    }

    interface GamePresenter {

        fun detachView()

        /**
         * Exposed read-only, so views can read the watchers but not change the list through this
         * property.
         */
        val watchersList: List<PlayerParcelable>

        fun onPlayerClicked(id: String?)

        fun playSound(rawResId: Int)

        fun onUpdateMusicStatus(isMusicOn: Boolean)

        fun onRestart()

        /**
         * Null means there is no last turn to point at.
         */
        fun findLastTurn(): PointF?

        fun onShowSmile(smile: Smile)

        fun onInterstitialAdLoad(interstitialAd: InterstitialAd?)

        /**
         * Selects an item by Int position, while ChatPresenter.onPopupItemClicked receives a
         * PopupItem object.
         */
        fun onPopupItemClicked(position: Int)

        fun onExit()

        fun onWatcherClicked(playerParcelable: PlayerParcelable?)

        fun onGameChatClicked()

        fun onStart()

        fun onStop()
    }

    interface RoomsPresenter {

        fun detachView()

        fun onItemRoomClicked(room: Room)

        fun playSound(rawResId: Int)

    }

    interface TopRatingPresenter {

        fun detachView()

        fun onItemTopRatingClicked(topRatingPlayer: TopRatingPlayer)

        fun playSound(rawResId: Int)

        fun loadData()
    }

    interface PreferencePresenter {

        fun detachView()

        fun setVolume(value: Boolean)

        fun setMusic(value: Boolean)

        fun setNewNickname(nickname: String)

        fun setDoNotDisturb(value: Boolean)

        fun playSound(rawResId: Int)

        fun onSettingsSignOutClicked()
    }

    interface ChatPresenter {

        fun detachView()

        /**
         * chatMessageForEdit defaults to null, so a plain send leaves it out.
         * ChatView.setTextForEdit is the view side of editing.
         */
        fun sendMessage(playerId: String, text: String, chatMessageForEdit: ChatMessage? = null)

        /**
         * Takes the same chatMessageType and idMessage that ChatView.initPopupWindow takes, plus
         * the v and position that ChatView.showPopup needs.
         */
        fun onLongClicked(v: View,
                          position: Int,
                          chatMessageType: ChatMessageType,
                          idMessage: String)

        fun onPopupItemClicked(popupItem: PopupItem)

        fun playSound(rawResId: Int)

        fun onStop()

        fun onStart()
    }

    interface CurrentGamesPresenter {

        fun detachView()

        /**
         * Receives the whole CurrentGame row, not an index into the list shown by
         * CurrentGamesView.swap.
         */
        fun onItemCurrentGameClicked(currentGame: CurrentGame)

        fun playSound(rawResId: Int)

        fun onStop()

        fun onStart()

    }
}
