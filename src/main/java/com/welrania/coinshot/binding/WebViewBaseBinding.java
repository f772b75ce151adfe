/*
 * Holds the layout's MyWebView in a public final field for subclasses that locate the view. The
 * constructor forwards the binding component, root and local field count to ViewDataBinding.
 */
package com.welrania.coinshot.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.welrania.coinshot.webview.MyWebView;

public abstract class WebViewBaseBinding extends ViewDataBinding {
    @NonNull
    public final MyWebView webView;

    protected WebViewBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , MyWebView webView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.webView = webView;
    }

}
