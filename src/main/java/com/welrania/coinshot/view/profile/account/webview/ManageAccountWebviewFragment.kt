/*
 * Hosts a web page for account management inside the fragment. onCreateView inflates the layout
 * and stores the binding. onViewCreated reads the URL from the navigation arguments, enables
 * JavaScript and registers a FragmentJsBridge as "WebViewHandler". Then it loads the page, so the
 * bridge is in place before any script on it runs.
 */
package com.welrania.coinshot.view.profile.account.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.navArgs
import com.welrania.coinshot.R
import com.welrania.coinshot.binding.WebViewBaseBinding
import com.welrania.coinshot.webview.FragmentJsBridge
import com.welrania.coinshot.webview.MyWebView

class ManageAccountWebviewFragment : ManageAccountWebviewFragmentBase() {
    /**
     * Assigned in onCreateView, and reading it earlier throws.
     */
    lateinit var binding: WebViewBaseBinding
    private val layoutId: Int = R.layout.fragment_webview
    private val navArgs: ManageAccountWebviewFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false)
        // Ties binding updates to the view's lifecycle instead of the fragment's.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val url = navArgs.url
        val webView = requireView().findViewById<MyWebView>(R.id.webView)
        val fragmentJsBridge = FragmentJsBridge(webView, this)
        webView.settings.javaScriptEnabled = true
        // Page scripts reach the bridge through the global name "WebViewHandler".
        webView.addJavascriptInterface(fragmentJsBridge, "WebViewHandler")
        binding.webView.loadUrl(url)
    }
}
