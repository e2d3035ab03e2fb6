/*
 * SettingsFragment shows the settings screen header, with a visible title and the header's
 * settings button turned into a close button. Pressing close plays a click sound through the
 * application's model and asks the hosting LobbyActivity to remove this fragment. It assumes the
 * host is LobbyActivity and the application is App, and a failed cast throws.
 */
package com.mellaria.tictactoe.settings

import android.os.Bundle
import android.view.View
import com.mellaria.tictactoe.App
import com.mellaria.tictactoe.R
import com.mellaria.tictactoe.binding.delegate.viewBinding
import com.mellaria.tictactoe.databinding.FragmentSettingsBinding
import com.mellaria.tictactoe.lobby.LobbyActivity
import com.mellaria.tictactoe.sound.RawResIdType
import moxy.MvpAppCompatFragment

class SettingsFragment : MvpAppCompatFragment(R.layout.fragment_settings) {

    private val binding by viewBinding(FragmentSettingsBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The setup runs only after super.onViewCreated, when the bound views exist.
        initView()
    }

    private fun initView() {
        val binding = this.binding
        // The model is read once here and captured by the click listener below.
        val model = ((requireActivity() as LobbyActivity).applicationContext as App).model

        with(binding.header.tvHeaderTitle) {
            visibility = View.VISIBLE
            text = this@SettingsFragment.resources.getString(R.string.settings_title)
        }

        with(binding.header.ibHeaderSettings) {
            visibility = View.VISIBLE
            setImageResource(R.drawable.ic_cancel)
            contentDescription =
                    this@SettingsFragment.resources.getString(R.string.content_description_button_close)
            setOnClickListener {
                // The sound request is made before the fragment removal is requested.
                model.setPlaySoundOnLiveData(RawResIdType.BUTTON_CLICK.id)
                (requireActivity() as LobbyActivity).removeSettingsFragment()
            }
        }
    }
}
