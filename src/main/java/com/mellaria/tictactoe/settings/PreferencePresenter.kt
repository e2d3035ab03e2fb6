/*
 * Passes settings actions from the fragment to the model as LiveData writes and pushes model
 * changes back to the view. On construction it gives the view the current no-ads flag, then
 * observes the no-ads and user LiveData, skipping null values.
 */
package com.mellaria.tictactoe.settings

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.mellaria.tictactoe.interfaces.Contract
import com.mellaria.tictactoe.model.Model
import com.mellaria.tictactoe.model.User

class PreferencePresenter(
	view: Contract.PreferenceView?,
	private val model: Model,
	viewLifecycleOwner: LifecycleOwner,
) : Contract.PreferencePresenter {

	private var view: Contract.PreferenceView? = view

	init {
		var isNoAds: Boolean? = model.isNoAdsLiveData.value
		// A null value counts as false, so ads are treated as on until the model says otherwise.
		isNoAds = isNoAds ?: false
		this.view?.getIsNoAds(isNoAds)
		// observe also delivers the current value once the owner starts, so updateSwitchAds may
		// repeat what getIsNoAds set.
		model.isNoAdsLiveData.observe(viewLifecycleOwner,
			Observer { value ->
				if (value == null) return@Observer
				this.view?.updateSwitchAds(value)
			})
		model.userFromServerForSettingsLiveData.observe(viewLifecycleOwner,
			Observer<User?> { value ->
				if (value == null) return@Observer
				this.view?.getUser(value)
			})
	}

	override fun onSettingsSignOutClicked() {
		model.setSignOutLiveData(true)
	}

	override fun setDoNotDisturb(value: Boolean) {
		model.setDoNotDisturbLiveData(value)
	}

	override fun setVolume(value: Boolean) {
		model.setIsSoundOnLiveData(value)
	}

	override fun setMusic(value: Boolean) {
		model.setIsMusicOnLiveData(value)
	}

	override fun setNewNickname(nickname: String) {
		model.setNewNicknameLiveData(nickname)
	}

	override fun detachView() {
		view = null
	}

	override fun playSound(rawResId: Int) {
		model.setPlaySoundOnLiveData(rawResId)
	}

}
