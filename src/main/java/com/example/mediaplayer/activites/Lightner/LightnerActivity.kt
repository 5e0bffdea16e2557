/*
 * Runs a Leitner-box flashcard session: it draws a random card from the in-memory queue `data`,
 * shows it in a `LightnerFragment`, and takes it out of the queue. The fragment reports back
 * through `nextWord`, which may return the card to the queue before the next one is drawn. Five
 * badge views show each box's card count, read from the DAO on a background thread and written on
 * the main thread. Each box click moves the badge highlight and opens a dialog for that box.
 * `onCreate` loads box 1 as the first queue.
 */
package com.example.mediaplayer.activites.Lightner

import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.CustomViews.CustomToolbar
import com.example.mediaplayer.Fragments.LighnerBoxDialogFragmnet
import com.example.mediaplayer.Fragments.LightnerFragment
import com.example.mediaplayer.Fragments.Offers.FullScreenDialogFragmnet
import com.example.mediaplayer.R
import com.example.mediaplayer.Tools.TextToSpeachConvertor
import com.example.mediaplayer.adapters.LeitnerAdapter
import com.example.mediaplayer.dataControllers.SharedController
import com.example.mediaplayer.dataControllers.room.entity.leitner.LightnerEntity
import com.example.mediaplayer.interfaces.LightnerListeners
import com.example.mediaplayer.models.LightnerTestModel
import kotlin.random.Random
import render.animations.Attention
import render.animations.Render
import render.animations.Slide

class LightnerActivity : AppCompatActivity(),LightnerListeners {

    /**
     * Used by `updateBadge` to read each box's row count.
     */
    val dao = AppContoller.db.lightnerDao()
    /**
     * Cards waiting to be drawn. `setUpNextWord` removes each card it shows, and `nextWord`
     * appends a returned card so it can come up again.
     */
    var data = ArrayList<LightnerEntity>();
    var fragment:LightnerFragment?=null
    /**
     * Text read aloud by `speakingListener`. It is empty when no card is shown or the shown card's
     * state is false.
     */
    var textSpeaking:String = ""
    /**
     * Badge views for boxes 1 to 5, held at indices 0 to 4, so box n is at index n-1.
     */
    private lateinit var badgeArray:Array<TextView>
    /**
     * Index of the badge that is currently highlighted; `updateBadgeBacground` uses it to reset
     * the old badge.
     */
    var lastPosition = 0;
    /**
     * Index from 0 to 4 of the last box clicked.
     */
    var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lightner)
        setUpToolbar()
        // This must run before `initBadge`, because the badge updates posted there index
        // `badgeArray`.
        initTextArray()
        initBadge()
        getData(1)

    }

    /**
     * Loads the counts for boxes 1 to 5 without the wobble animation.
     */
    private fun initBadge() {
        for (i in 1..5){
            updateBadge(i,false);
        }
    }

    private fun initTextArray() {
        badgeArray = arrayOf(findViewById(R.id.lightner_badge1),findViewById(R.id.lightner_badge2),
        findViewById(R.id.lightner_badge3),findViewById(R.id.lightner_badge4),findViewById(R.id.lightner_badge5)
        )
    }

    /**
     * The dialog gets the 1-based box number under the key "number". Each opening also records the
     * show date through `SharedController.rateLastShowDate`.
     */
    private fun openLightnerWordDialog(number:Int) {
        val bundle = Bundle()
        bundle.putInt("number", number)
        val fullscreenMessageDialog =  LighnerBoxDialogFragmnet()
        fullscreenMessageDialog.arguments = bundle
        val ft = supportFragmentManager.beginTransaction()
        fullscreenMessageDialog.show(ft, FullScreenDialogFragmnet.TAG)
        SharedController.rateLastShowDate(applicationContext)
    }

    /**
     * `Random.nextInt(0, data.size)` excludes the upper bound, so a queue of 3 gives an index of
     * 0, 1 or 2. Each call builds a new fragment that replaces the one in the container. On an
     * empty queue, the current fragment is removed if there is one, the spoken text is cleared,
     * and the empty message is shown.
     */
    private fun setUpNextWord(){
        if (data.isNotEmpty()) {
            findViewById<TextView>(R.id.lightner_emptyText).visibility = View.GONE
            val mainFragmentManager = supportFragmentManager
            val ft = mainFragmentManager.beginTransaction()
            val lightnerEntity = data[Random.nextInt(0,data.size)]
            val word = LightnerTestModel(lightnerEntity)
            // Speech is enabled only for cards whose model state is true.
            if (word.state){
                textSpeaking = lightnerEntity.englishText
            }else{
                textSpeaking = ""
            }
            fragment = LightnerFragment(word, this)
            ft.replace(R.id.lighner_parent,fragment!!)
            ft.commit()
            // The drawn card leaves the queue, so it cannot be drawn again unless `nextWord` hands
            // it back.
            data.remove(lightnerEntity)
        }else{
            // Inside `run`, `fragment` still refers to the activity's property, which is nulled
            // once the removal is queued.
            fragment?.run {
                val mainFragmentManager = supportFragmentManager
                val ft = mainFragmentManager.beginTransaction()
                ft.remove(fragment!!)
                textSpeaking = ""
                fragment = null
                ft.commit()
            }
            // The visibility change is posted to the main looper.
            Handler(Looper.getMainLooper()).post {
               findViewById<TextView>(R.id.lightner_emptyText).visibility= View.VISIBLE
            }
        }
    }

    private fun setUpToolbar() {
        val toolbar = findViewById<CustomToolbar>(R.id.toolbar)
        toolbar.toolbar.title="جعبه لایتنر"
        toolbar.toolbar.setTitleTextColor(Color.WHITE)
        setSupportActionBar(toolbar.toolbar);
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.home_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Each entity is wrapped in a `LightnerTestModel` for the adapter. The progress bar is hidden
     * whether or not the list is empty, and the list slides in from below.
     */
    override fun setUpRecycler(arrayList: List<LightnerEntity>) {
        if (arrayList.isEmpty()){
            findViewById<TextView>(R.id.lightner_emptyText).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.lightner_emptyText).visibility = View.GONE
        }
        val listData:ArrayList<LightnerTestModel> = ArrayList()
        for (entity in arrayList){
            listData.add(LightnerTestModel(entity))
        }

        val recycler = findViewById<RecyclerView>(R.id.lightner_recycler)
        val progress = findViewById<ProgressBar>(R.id.lightner_progress)
        progress.visibility = View.GONE
        recycler.adapter = LeitnerAdapter(recycler.context, listData)
        recycler.layoutManager = LinearLayoutManager(
            this
        )
        Render(this).run {
            setAnimation(Slide.InUp(recycler))
            start()
        }
    }

    /**
     * Each box handler does the same steps with its own 0-based badge index and 1-based dialog
     * number; for example, box three uses index 2 and dialog number 3.
     */
    fun boxOneClicked(view: View) {
        setVisibilityByClick()
        position = 0
        updateBadgeBacground(lastPosition,0);
        openLightnerWordDialog(1)
    }

    /**
     * The box number is passed straight to `getBoxData`; `onCreate` uses box 1.
     */
    private fun getData(number:Int){
        AsyncTask.execute {
            // The queue is replaced with the given box's cards. The query runs off the main
            // thread; the queue is replaced and the card fragment made on it.
            val boxData = AppContoller.db.lightnerDao().getBoxData(number) as ArrayList<LightnerEntity>
            // The queue is assigned on the main thread, the same thread on which `setUpNextWord`
            // and `nextWord` read and change it.
            runOnUiThread { data = boxData; setUpNextWord() }
        }
    }

    fun boxTwoClicked(view: View) {
        setVisibilityByClick()
        position = 1
        updateBadgeBacground(lastPosition,1);
        openLightnerWordDialog(2)
    }

    fun boxThreeClicked(view: View) {
        setVisibilityByClick()
        position = 2
        updateBadgeBacground(lastPosition,2);
        openLightnerWordDialog(3)
    }

    fun boxFourClicked(view: View) {
        setVisibilityByClick()
        position = 3
        updateBadgeBacground(lastPosition,3)
        openLightnerWordDialog(4)
    }

    fun boxFiveClicked(view: View) {
        setVisibilityByClick()
        position = 4
        updateBadgeBacground(lastPosition,4)
        openLightnerWordDialog(5)
    }


    /**
     * This clears the empty message before a box dialog opens.
     */
    fun setVisibilityByClick(){
        findViewById<TextView>(R.id.lightner_emptyText).visibility = View.GONE
    }

    /**
     * A non-null card goes back into the queue and can be drawn again; null only moves on. Once
     * the queue runs out, `setUpNextWord` shows the empty message.
     */
    override fun nextWord(lightnerEntity:LightnerEntity?) {
        lightnerEntity?.run {
            data.add(this)
        }
        setUpNextWord()
    }

    /**
     * The text may be empty when the current card has speech off.
     */
    override fun speakingListener() {
        TextToSpeachConvertor.saySomething(textSpeaking)
    }

    /**
     * The count is queried off the main thread and written on the main looper. Box `number` maps
     * to `badgeArray[number-1]`, so box 3 updates index 2. When `animate` is true, the badge also
     * wobbles.
     */
    override fun updateBadge(number: Int, animate:Boolean) {
        AsyncTask.execute {
            val rowCount = dao!!.rowCount(number);
            Handler(Looper.getMainLooper()).post {
                val textView = badgeArray[number-1];
                textView!!.text = rowCount.toString();
                if (animate){
                    Render(this).run {
                        setAnimation(Attention.Wobble(textView))
                        start()
                    }
                }
            }

        }
    }

    /**
     * The parameter `lastPosition` shadows the field. The old badge is reset before the new one is
     * selected, so if both indices are equal, the badge ends up selected. The new index is then
     * stored for the next click.
     */
    override fun updateBadgeBacground(lastPosition: Int, position: Int) {
        badgeArray[lastPosition].setBackgroundResource(R.drawable.badge_box)
        badgeArray[position].setBackgroundResource(R.drawable.badge_box_select)
        this.lastPosition = position;
    }

}
