package com.cylenex.autosync.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.res.EventBusProvider
import app.res.SetupFolderPairFragmentBinding

/** The folder pair step: the test pair, one's own pair, or none for now. */
class FolderPairChoice : Fragment() {

    class TestSyncPairEvent
    class MyOwnFolderPairEvent
    class SkipFolderPairEvent

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SetupFolderPairFragmentBinding.inflate(inflater, container, false)
        val error = arguments?.getString(ARG_ERROR)
        binding.errorText.visibility = if (error == null) View.GONE else View.VISIBLE
        binding.errorText.text = error
        val bus = EventBusProvider.unsafeGet()
        binding.testPairButton.setOnClickListener { bus.post(TestSyncPairEvent()) }
        binding.ownPairButton.setOnClickListener { bus.post(MyOwnFolderPairEvent()) }
        binding.skipButton.setOnClickListener { bus.post(SkipFolderPairEvent()) }
        return binding.root
    }

    companion object {
        private const val ARG_ERROR = "error"

        /** The same choice again, with the reason the test pair could not be made. */
        fun withError(message: String?) = FolderPairChoice().apply {
            arguments = Bundle().apply { putString(ARG_ERROR, message ?: "") }
        }
    }
}
