/*
 * Shows web content inside a non-cancelable alert dialog with pull-to-refresh. Each show2() builds
 * a fresh dialog from the shared builder, inflates a new web view into it, and stores that web
 * view in the holder so the caller can load content. The dialog's Cancel button first steps back
 * through the web view's history and dismisses only when there is nothing to go back to; the page
 * itself can also close the dialog.
 */
package com.welrania.coinshot.webview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welrania.coinshot.FeatureFlags;
import com.welrania.coinshot.R;

public class WebViewDialog {

    private MyWebView webView;
    private Context context;
    private AlertDialog.Builder dialogBuilder;
    /**
     * Must be set with setHolder before show2, since createDialog writes the new web view into it.
     */
    private WebViewHolder holder = null;

    public WebViewDialog(Context context) {
        this.context = context;

        // Setup Alert Dialog
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setCancelable(false);
        // An empty listener is enough to create the Cancel button; its real behaviour is attached
        // once the dialog is shown.
        dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

    }

    private AlertDialog createDialog(){
        final AlertDialog dialog = dialogBuilder.create();

        final MyWebView webView = setupWebView(dialog);
        holder.webView = webView;

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // The button exists only after the dialog is shown, so its listener is replaced
                // here; a listener set on the button itself also stops the automatic dismiss that
                // dialog buttons normally do.
                Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                logDebug("button : " +negativeButton);
                if(negativeButton!=null)
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (webView != null && webView.canGoBack()) {
                                webView.goBack();
                            }else{
                                dialog.dismiss();
                            }
                        }
                    });
            }
        });

        return dialog;
    }

    @SuppressLint("InflateParams")
    private MyWebView setupWebView(final AlertDialog dialog){
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_webview, null);
        // Also kept in the field; the listeners below use this dialog's own web view.
        final MyWebView webView = dialogView.findViewById(R.id.webView);
        this.webView = webView;

        final SwipeRefreshLayout swipeRefreshLayout = dialogView.findViewById(R.id.refreshLayout);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });

        // A page start turns the refresh spinner on and a finish turns it off, so loads begun from
        // code also show it; a window-close request from the page dismisses the dialog.
        webView.setPageChangeListener(new MyWebView.PageChangeListener(){
            @Override
            public void pageFinished(WebView view) {
                swipeRefreshLayout.setRefreshing(false);
            }
            @Override
            public void closeWindow(WebView view) {
                dialog.dismiss();
            }
            @Override
            public void pageStarted(WebView view, String url) {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        dialog.setView(dialogView);

        return webView;
    }

    public WebViewDialog setHolder(WebViewHolder holder) {
        this.holder = holder;
        return this;
    }

    public void logDebug(String msg){
        if (FeatureFlags.ENABLED) {
            Log.d("Debug", msg);
        }
    }

    public void show2(){
        createDialog().show();
    }

    public static class WebViewHolder {
        public MyWebView webView;
    }
}
