/*
 * Shows the settings screen from an XML preference tree. Each entry gets a click or change handler
 * that plays a sound through the presenter, then either passes the new value to the presenter or
 * opens another screen on the host lobby activity. A new presenter is built in onViewCreated, and
 * its constructor calls getIsNoAds at once, so the ads flag is set before the listeners read it.
 * Later model updates arrive through getUser and updateSwitchAds. onDestroyView detaches the
 * presenter and drops the review helper.
 */
package com.mellaria.tictactoe.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import androidx.recyclerview.widget.RecyclerView
import com.mellaria.tictactoe.App
import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.admob.Consent
import com.mellaria.tictactoe.interfaces.Contract
import com.mellaria.tictactoe.lobby.LobbyActivity
import com.mellaria.tictactoe.model.User
import com.mellaria.tictactoe.sound.RawResIdType
import com.mellaria.tictactoe.utils.Constants
import com.mellaria.tictactoe.utils.initFilters
import com.mellaria.tictactoe.utils.trimToOneSpace
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PreferenceFragment : PreferenceFragmentCompat(), Contract.PreferenceView {

	override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
		setPreferencesFromResource(R.xml.root_preferences, rootKey)
	}

	/**
	 * Built again in init for each new view; the fragment itself is passed as both the view and
	 * the lifecycle owner.
	 */
	private lateinit var preferencePresenter: Contract.PreferencePresenter
	private var review: Review? = null
	/**
	 * Whether the ads switch starts checked. getIsNoAds writes it while the presenter is being
	 * built, and disableAdsPreference reads it once, so init must run before initListeners.
	 */
	private var isActiveSwitchAds = true

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		init(view)
		initListeners()
	}

	private fun init(view: View) {
		// Gets the shared model from the App application object. This casts the host to
		// LobbyActivity and the application to App, and throws ClassCastException for any other
		// host.
		val model = (requireActivity() as LobbyActivity).applicationContext.let {
			(it as App).model
		}
		preferencePresenter = PreferencePresenter(this, model, this)
		view.findViewById<RecyclerView>(R.id.recycler_view)?.isVerticalScrollBarEnabled = false
		review = Review(requireContext())
	}

	private fun initListeners() {
		ranksPreference()
		pointsPreference()
		setDoNotDisturbPreference()
		setVolume()
		setMusic()
		rateGamePreference()
		recommendGamePreference()
		disableAdsPreference()
		setPersonalAds()
		changeNamePreference()
		signOutPreference()
	}

	/**
	 * Opens the system share chooser with a plain-text store link built from this app's package
	 * name, with the app name as the title extra.
	 */
	private fun recommendGame() {
		val pkgName = requireActivity().packageName // metoda z Contex´u
		val sendIntent: Intent = Intent().apply {
			action = Intent.ACTION_SEND
			putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=$pkgName")
			putExtra(Intent.EXTRA_TITLE, resources.getString(R.string.app_name))
			type = "text/plain"
		}

		val shareIntent = Intent.createChooser(sendIntent, null)
		startActivity(shareIntent)
	}

	private fun ranksPreference() {
		findPreference<Preference>(Constants.SHARED_PREF_RANKS)?.onPreferenceClickListener =
			object : Preference.OnPreferenceClickListener {
				override fun onPreferenceClick(preference: Preference): Boolean {
					preferencePresenter.playSound(RawResIdType.BUTTON_CLICK.id)
					(requireActivity() as LobbyActivity).addRanksFragment()
					return true
				}
			}
	}

	private fun pointsPreference() {
		findPreference<Preference>(Constants.SHARED_PREF_POINTS)?.onPreferenceClickListener =
			object : Preference.OnPreferenceClickListener {
				override fun onPreferenceClick(preference: Preference): Boolean {
					preferencePresenter.playSound(RawResIdType.BUTTON_CLICK.id)
					(requireActivity() as LobbyActivity).addPointsFragment()
					return true
				}
			}
	}

	private fun setDoNotDisturbPreference() {
		val doNotDisturb = findPreference<SwitchPreferenceCompat>(Constants.SHARED_PREF_DO_NOT_DISTURB)
		// The switch toggles itself before the click listener runs, so isChecked already holds the
		// new state that goes to the model.
		doNotDisturb?.onPreferenceClickListener =
			Preference.OnPreferenceClickListener {
				preferencePresenter.playSound(RawResIdType.TOGGLE.id)
				preferencePresenter.setDoNotDisturb(doNotDisturb.isChecked)
				return@OnPreferenceClickListener true
			}
	}

	private fun setVolume() {
		val volume = findPreference<SwitchPreferenceCompat>(Constants.SHARED_PREF_VOLUME)
		volume?.onPreferenceClickListener =
			Preference.OnPreferenceClickListener {
				preferencePresenter.playSound(RawResIdType.TOGGLE.id)
				preferencePresenter.setVolume(volume.isChecked)
				return@OnPreferenceClickListener true
			}
	}

	private fun setMusic() {
		val music = findPreference<SwitchPreferenceCompat>(Constants.SHARED_PREF_MUSIC)
		music?.onPreferenceClickListener =
			Preference.OnPreferenceClickListener {
				preferencePresenter.playSound(RawResIdType.TOGGLE.id)
				preferencePresenter.setMusic(music.isChecked)
				return@OnPreferenceClickListener true
			}
	}

	private fun rateGamePreference() {
		findPreference<Preference>(Constants.SHARED_PREF_RATE_GAME)?.onPreferenceClickListener =
			object : Preference.OnPreferenceClickListener {
				override fun onPreferenceClick(preference: Preference): Boolean {
					preferencePresenter.playSound(RawResIdType.BUTTON_CLICK.id)
					review?.askForReview(requireActivity())
					return true
				}
			}
	}

	private fun recommendGamePreference() {
		findPreference<Preference>(Constants.SHARED_PREF_RECOMMEND_GAME)?.onPreferenceClickListener =
			object : Preference.OnPreferenceClickListener {
				override fun onPreferenceClick(preference: Preference): Boolean {
					preferencePresenter.playSound(RawResIdType.BUTTON_CLICK.id)
					recommendGame()
					return true
				}
			}
	}

	private fun disableAdsPreference() {
		// Clicking opens the subscriptions screen instead. The change listener returns false, so
		// the stored value never changes and the checked state comes only from isActiveSwitchAds
		// and updateSwitchAds.
		val disableAds =
			findPreference<SwitchPreferenceCompat>("disable_ads")?.apply {
				onPreferenceClickListener =
					object : Preference.OnPreferenceClickListener {
						override fun onPreferenceClick(preference: Preference): Boolean {
							preferencePresenter.playSound(RawResIdType.TOGGLE.id)
							(requireActivity() as LobbyActivity).addSubscriptionsFragment()
							return true
						}
					}
				onPreferenceChangeListener =
					object : Preference.OnPreferenceChangeListener {
						override fun onPreferenceChange(
							preference: Preference,
							newValue: Any?,
						): Boolean {
							return false
						}
					}
			}
		// Example: a model no-ads value of null or false gives isActiveSwitchAds true, so the
		// switch shows checked; true leaves it unchecked.
		disableAds?.isChecked = isActiveSwitchAds
	}

	private fun setPersonalAds() {
		val context = requireContext()
		val isEuropeanUser = context.let { Consent.isEuropeanUser(it) }
		val personalizedAds: SwitchPreferenceCompat? =
			findPreference<SwitchPreferenceCompat>(Constants.SHARED_PREF_PERSONALIZED_ADS)?.apply {
				// Non-European users get no listeners here, so their switch toggles and persists
				// like a plain switch.
				if (isEuropeanUser) {
					onPreferenceClickListener =
						object : Preference.OnPreferenceClickListener {
							override fun onPreferenceClick(preference: Preference): Boolean {
								preferencePresenter.playSound(RawResIdType.TOGGLE.id)
								if (isEuropeanUser) {
									// The consent form runs in a new main-thread scope that is not
									// tied to the fragment lifecycle. Its callback result becomes
									// the switch state, because the change listener below rejects
									// direct toggles.
									CoroutineScope(Job() + Dispatchers.Main).launch {
										Consent().getConsentForm(context) { isChecked = it }
									}
								}
								return true
							}
						}
					onPreferenceChangeListener =
						object : Preference.OnPreferenceChangeListener {
							override fun onPreferenceChange(
								preference: Preference,
								newValue: Any?,
							): Boolean {
								return false
							}
						}
				}
			}
	}

	private fun changeNamePreference() {
		val changeName = findPreference<EditTextPreference>(Constants.SHARED_PREF_CHANGE_NAME)
		// Shows the stored nickname as the summary before any server update arrives through
		// getUser.
		changeName?.summary = changeName?.text
		changeName?.let { changeNamePref ->
			changeNamePref.onPreferenceChangeListener =
				Preference.OnPreferenceChangeListener { _, newValue ->
					val nick = trimToOneSpace(newValue.toString())
					// An empty result leaves the summary and the model unchanged, but returning
					// true still lets the preference store the raw entered text.
					if (nick.isNotEmpty()) {
						changeNamePref.summary = nick
						preferencePresenter.setNewNickname(nick)
					}
					true
				}
			changeNamePref.setOnBindEditTextListener { editText: EditText ->
				editText.run {
					setSingleLine()
					// Puts the cursor after the current name when the edit dialog opens.
					if (editText.text.isNotEmpty()) {
						setSelection(editText.text.length)
					}
					initFilters(this)
				}
			}
			changeNamePref.onPreferenceClickListener =
				Preference.OnPreferenceClickListener {
					preferencePresenter.playSound(RawResIdType.BUTTON_CLICK.id)
					return@OnPreferenceClickListener true
				}
		}
	}

	private fun signOutPreference() {
		findPreference<Preference>(Constants.SHARED_PREF_SIGN_OUT)?.onPreferenceClickListener =
			object : Preference.OnPreferenceClickListener {
				override fun onPreferenceClick(preference: Preference): Boolean {
					preferencePresenter.playSound(RawResIdType.BUTTON_CLICK.id)
					preferencePresenter.onSettingsSignOutClicked()
					return true
				}
			}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// The presenter observes with the fragment as lifecycle owner, which outlives the view.
		// Clearing its view turns those callbacks into no-ops.
		preferencePresenter.detachView()
		review = null
	}

	companion object {
		private const val TAG = "PreferenceFragment"
	}

	override fun getUser(user: User) {
		val changeName = findPreference<EditTextPreference>(Constants.SHARED_PREF_CHANGE_NAME)
		changeName?.text = user.nickname
		changeName?.summary = user.nickname
		val dnd = findPreference<SwitchPreferenceCompat>(Constants.SHARED_PREF_DO_NOT_DISTURB)
		// Sets the switch only when it differs. Setting isChecked in code does not fire the click
		// listener, so the value is not sent back to the model.
		if (dnd?.isChecked != user.doNotDisturb) {
			dnd?.isChecked = user.doNotDisturb
		}
	}

	/**
	 * Called once from the presenter's constructor, before the ads switch is set up, so it only
	 * records the value for disableAdsPreference.
	 */
	override fun getIsNoAds(isNoAds: Boolean) {
		isActiveSwitchAds = !isNoAds
	}

	/**
	 * Later changes are applied straight to the switch, which is checked while ads are still on.
	 */
	override fun updateSwitchAds(isNoAds: Boolean) {
		findPreference<SwitchPreferenceCompat>("disable_ads")?.isChecked = !isNoAds
	}
}
