package com.cylenex.autosync.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.res.EventBusProvider
import app.res.RemoteAccount
import app.res.SetupAccountConnectedFragmentBinding

/** The account-connected step: names the account and leads on to setting up a folder pair. */
class FolderPairSetup : Fragment() {

    /** The user wants to go on to the folder pair step. */
    class SetupFolderPairEvent

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SetupAccountConnectedFragmentBinding.inflate(inflater, container, false)
        binding.accountNameText.text = RemoteAccount.firstAccount()?.accountName ?: ""
        binding.setupFolderPairButton.setOnClickListener {
            EventBusProvider.unsafeGet().post(SetupFolderPairEvent())
        }
        return binding.root
    }
}
