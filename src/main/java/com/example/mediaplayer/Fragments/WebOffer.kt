/*
 * Shows a full-screen dialog that loads the current offer's HTML into an AdvancedWebView and
 * reacts to the URLs the page navigates to. A URL containing #close dismisses it. One containing
 * #purchase fills the placeholders in the offer's link, passes the result to HomeActivity's
 * openOfferLink and then dismisses. Both the content and the link come from the shared
 * AppContoller.offerModel, which must be set before the view is created. Errors while building the
 * view are logged, and the inflated view is still returned.
 */
package com.example.mediaplayer.Fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.R
import com.example.mediaplayer.activites.HomeActivity
import com.example.mediaplayer.dataControllers.SharedController
import im.delight.android.webview.AdvancedWebView

class WebOffer(
    val jsonString: String? = null,
    offerClickedListener: HomeActivity? = null
) : DialogFragment() ,AdvancedWebView.Listener {
    // Recreated without a listener, the dialog hands the link to its activity.
    val offerClickedListener by lazy { offerClickedListener ?: activity as HomeActivity }

    companion object{
        val TAG= "FullScreenDialog"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.FullScreenDialogStyle
        )
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView= requireActivity().layoutInflater.inflate(R.layout.dialog_offer_web,container,false)
        // A failure here, such as a null offer model or a host that isn't an AppCompatActivity, is
        // logged, and the view is returned without content.
        try {
            setView(rootView)
        }catch (e:Exception){
            Log.i("ppoe","advanced WebView Excep:"+e.toString())
        }
        return rootView
    }


    lateinit var  webView : AdvancedWebView
    /**
     * Each replace helper swaps every exact-case occurrence of its placeholder. It returns the
     * link unchanged if reading the value throws, for example when offerModel is null.
     */
    private fun replacePackageKeyUrl(link: String):String {
        var url=link
        try {
            url=link.replace("[PACKAGEKEY]",AppContoller.offerModel!!.pKey.toString(),false)
        }catch (e:Exception){

        }
        return url
    }

    private fun replaceOfferKeyUrl(link: String):String {
        var url=link
        try {
            url=link.replace("[OFFERKEY]",AppContoller.offerModel!!.OKey,false)
        }catch (e:Exception){

        }
        return url
    }

    private fun replaceAppKeyUrl(link: String):String {
        var url=link
        try {
            url=link.replace("[APPKEY]",AppContoller.akey,false)
        }catch (e:Exception){

        }
        return url
    }

    private fun replaceUserKeyUrl(link: String):String {
        var url=link
        try {
            url=link.replace("[USERKEY]",SharedController.getUserKey(requireContext()).toString(),false)
        }catch (e:Exception){

        }
        return url
    }

    private fun initViews(view: View?){
        view?.run {
            webView=findViewById(R.id.offerWebView)
            webView.setListener(this@WebOffer.context as AppCompatActivity, this@WebOffer)
        }
    }


    /**
     * Substitutes the package, app, offer and user keys in that order. For example,
     * "x?p=[PACKAGEKEY]&u=[USERKEY]" with pKey 7 and user key ab becomes "x?p=7&u=ab".
     * Placeholders in any other casing are left as they are.
     */
    private fun generateConfirmUrl(link : String) : String {
       return replaceUserKeyUrl(
            replaceOfferKeyUrl(
                    replaceAppKeyUrl(
                        replacePackageKeyUrl(link)
                    )
            )
        )
    }

    private fun setView(view: View?) {
        initViews(view)
        setUpWebViewViaContent(AppContoller.offerModel!!.Comments.toString())
    }

    private fun setUpWebViewViaContent(content: String){
        webView.loadHtml(content)
    }

    override fun onStart() {
        super.onStart()

        dialog?.run {
            // The window is sized in onStart, once the dialog exists, so that it covers the whole
            // screen.
            this.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        }


    }

    override fun onPageStarted(url: String?, favicon: Bitmap?) {
        Log.i("ppoe","openComment:"+url)
        url?.run {


            // Matching ignores case, and #close wins when a URL contains both markers. The same
            // check runs in onPageFinished while the dialog still shows.
            if(this.contains("#close",true)){
                dismiss()
            }else if(contains("#purchase",true)){
                offerClickedListener.openOfferLink(generateConfirmUrl(AppContoller.offerModel!!.Link))
                dismiss()
            }
        }
    }

    override fun onPageFinished(url: String?) {
        Log.i("ppoe","openComment FI:"+url)
        // onPageStarted may already have dismissed the dialog for the same URL, and checking
        // isShowing keeps the offer link from being opened a second time.
        url?.takeIf { dialog?.isShowing == true }?.run {


            if(this.contains("#close",true)){
                dismiss()
            }else if(contains("#purchase",true)){
                offerClickedListener.openOfferLink(generateConfirmUrl(AppContoller.offerModel!!.Link))
                dismiss()
            }
        }
    }

    override fun onPageError(errorCode: Int, description: String?, failingUrl: String?) {
        Log.i("ppoe","ERopenComment:"+failingUrl)
        // A failed load steps back one page in the web view's history.
        webView.goBack()
    }

    override fun onDownloadRequested(url: String?, suggestedFilename: String?, mimeType: String?, contentLength: Long, contentDisposition: String?, userAgent: String?) {
        Log.i("ppoe","DWopenComment:"+url)
    }

    override fun onExternalPageRequest(url: String?) {
        Log.i("ppoe","ExopenComment:"+url)
    }


    override fun onResume() {
        // On each resume, including the first, the web view steps back one page if it has history,
        // before the fragment's own resume runs.
        if(webView.canGoBack()){
            webView.goBack()
        }

        super.onResume()
    }



}
