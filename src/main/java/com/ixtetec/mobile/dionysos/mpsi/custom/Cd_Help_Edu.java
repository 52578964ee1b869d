/*
 * Dialog that shows a help web page in a WebView with JavaScript enabled and caching off. A
 * progress bar stays visible until the page reports full progress. Back and clicks routed to
 * onClick close the dialog.
 */
package com.ixtetec.mobile.dionysos.mpsi.custom;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixtetec.mobile.dionysos.mpsi.R;

public class Cd_Help_Edu extends Cd_Base implements View.OnClickListener{

	WebView _wbEdu;
	ProgressBar _pgbEdu;
	Context _context;
    WebViewClient _webViewClient;
    
    
	public Cd_Help_Edu(Context context) {
		super(context);
		this._context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cd_help_edu);
		super.onCreate(savedInstanceState);
		
		_wbEdu = (WebView)findViewById(R.id.wv_help_edu);
		_pgbEdu = (ProgressBar)findViewById(R.id.pgb_help_edu);
		
        _webViewClient = new WebViewClient();
		// WebChromeClientClass is installed here to receive the loading progress callbacks.
		_wbEdu.setWebChromeClient(new WebChromeClientClass());
        _wbEdu.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        _wbEdu.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes the page load from the network each time the dialog opens, not from
        // the WebView cache.
        _wbEdu.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        _wbEdu.setPadding(0, 0, 0, 0);
        _wbEdu.loadUrl("https://www.erp-help.example/Mobile/pay/index.html");

	}


    @Override
    public void onBackPressed() {
        dismiss();
    }
	
	/**
	 * 로딩 진행률 추적, 완료 시 진행바 숨김<br>
	 */
    private class WebChromeClientClass extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // Only a value of exactly 100 hides the bar. Lower values are just logged under the
            // tag "PERCENT".
            if(newProgress == 100){
                _pgbEdu.setVisibility(View.GONE);
            }else{
                Log.d("PERCENT",Integer.toString(newProgress));
            }

        }
    }

    @Override
	public void onClick(View v) {
		dismiss();
	}
}
