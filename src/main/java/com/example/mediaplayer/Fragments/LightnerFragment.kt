/*
 * Shows one Leitner flash card as a five-button quiz and records the result in the Room database.
 * onCreateView binds the views, then setUpLightner picks the English or Persian prompt from the
 * model's state. The matching state method speaks or hides the word, and answerInit fills the
 * choices. A tap goes to checkLightnerAnswer, which writes the repeat count and any box change on
 * AsyncTask threads. It also tells the LightnerListeners host to move badges and advance, or after
 * a wrong answer opens a word detail dialog through the Next button.
 */
package com.example.mediaplayer.Fragments

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.Fragments.Offers.FullScreenDialogFragmnet
import com.example.mediaplayer.R
import com.example.mediaplayer.Tools.DateConverter
import com.example.mediaplayer.Tools.RandomWordGenerator
import com.example.mediaplayer.Tools.TextToSpeachConvertor
import com.example.mediaplayer.adapters.LeitnerAdapter
import com.example.mediaplayer.dataControllers.room.dao.LightnerDao
import com.example.mediaplayer.dataControllers.room.entity.leitner.LightnerEntity
import com.example.mediaplayer.interfaces.LightnerListeners
import com.example.mediaplayer.interfaces.LightnerState
import com.example.mediaplayer.models.LightnerTestModel
import com.google.gson.Gson
import java.util.Date
import java.util.Locale
import saman.zamani.persiandate.PersianDate

class LightnerFragment(
    lightnerTestModel: LightnerTestModel? = null,
    lightnerListeners: LightnerListeners? = null
) : Fragment() , LightnerState {
    // The card also travels in the arguments, so that a recreated fragment (no arguments to its
    // constructor) shows it again and reports to its activity.
    init { lightnerTestModel?.let { arguments = Bundle().apply { putString("model", Gson().toJson(it)) } } }
    /**
     * Prefers the constructor value; otherwise it decodes the JSON under "model", so
     * requireArguments throws if the fragment was made with neither.
     */
    val lightnerTestModel by lazy { lightnerTestModel ?: Gson().fromJson(requireArguments().getString("model"), LightnerTestModel::class.java) }
    /**
     * Without a constructor listener the hosting activity must implement LightnerListeners, or the
     * cast throws on first use.
     */
    val lightnerListeners by lazy { lightnerListeners ?: activity as LightnerListeners }
    /**
     * Taken from the app-wide database when the fragment is constructed, so AppContoller.db must
     * be ready by then.
     */
    private val dao: LightnerDao = AppContoller.db.lightnerDao()

    lateinit var word: TextView
    lateinit var mean: TextView
    lateinit var speck: ImageView
    lateinit var delete: ImageView
    lateinit var date: TextView
    lateinit var number: TextView
    lateinit var btn1: Button
    lateinit var btn2: Button
    lateinit var btn3: Button
    lateinit var btn4: Button
    lateinit var btn5: Button
    lateinit var nextBtn: Button
    /**
     * Order matters: answerInit treats indexes 0 to 3 as the four choices and index 4 as the
     * don't-know button.
     */
    lateinit var answers: Array<Button>

    // Puts the correct answer on a random one of the first four buttons and generated wrong words on the rest
    @SuppressLint("DefaultLocale")
    private fun answerInit(
        buttons: Array<Button>,
        model: LightnerTestModel,
        persianChoices: Boolean
    ) {
        // Index of the button that will hold the right answer; the fifth button is never picked.
        val random = (0..3).random()
        var text: String
        val list: ArrayList<String>
        when (persianChoices) {
            false -> {
                text = model.lightner.englishText
                list = RandomWordGenerator.englishGenerator(requireContext(), text)
            }
            true -> {
                text = model.lightner.persianText
                list = RandomWordGenerator.persianGenerator(requireContext(), text)
            }
        }
        // The generated list must hold at least three words, since each wrong button takes its
        // head and removes it; with fewer, list[0] throws. Example: random = 2 puts the answer on
        // the third button and list items 0, 1 and 2 on buttons 1, 2 and 4.
        for (i in (0..3)) {
            if (i == random) {
                buttons[i].text = text
                buttons[i].setOnClickListener { checkLightnerAnswer(model, true, buttons[i], null) }
            } else {
                // Wrong choices are lowercased, while the right answer keeps its own case.
                buttons[i].text = list[0].lowercase(Locale.getDefault())
                // Wrong taps pass the right text so the grading can find and mark the correct
                // button.
                buttons[i].setOnClickListener { checkLightnerAnswer(model, false, buttons[i], text) }
                list.removeAt(0)
            }
        }
        // The fifth button always grades as wrong, revealing the right answer without a guess.
        buttons[4].setOnClickListener { checkLightnerAnswer(model, false, buttons[4], text) }

    }

    private fun checkLightnerAnswer(testmodel: LightnerTestModel, answerCheck: Boolean, clicked: Button, meanText: String?) {
        val card = testmodel.lightner
        // Every answer, right or wrong, bumps the repeat count and stamps the review date and time
        // off the main thread.
        AsyncTask.execute {
            dao.updateDateEntity(
                card.id,
                card.repeat + 1,
                DateConverter.getDate(),
                Date().time
            )
        }
        if (answerCheck) {
            // A correct answer in box 5 changes nothing beyond the repeat update above but the move
            // to the next word: no box move or badge change.
            if (card.boxNumber < 5) {
                val newBoxNumber = card.boxNumber + 1
                AsyncTask.execute {
                    // The due time is chosen from the old box: a card in box 2 moves to box 3 and
                    // is due again in 4 days.
                    dao.updateBoxNumber(card.id, getTimeByBoxState(card.boxNumber),newBoxNumber)
                }
                // One badge count moves from the old box to the new one.
                lightnerListeners.updateBadge(card.boxNumber, false)
                lightnerListeners.updateBadge(newBoxNumber, true)
            }

            lightnerListeners.nextWord(null)
            lightnerListeners.speakingListener()
        } else {
            if (!answerCheck) {
                answers.forEach {
                    // The word is answered: later taps on the choices grade nothing.
                    it.setOnClickListener(null)
                    // meanText is the right answer's text, so this outlines the correct choice in
                    // green; the tapped button is then outlined in red.
                    if (it.text ==meanText){
                        it.setBackgroundResource(R.drawable.bg_btn_outline_green)
                        it.setTextColor(Color.parseColor("#4CAF50"))
                    }
                }
                clicked.setBackgroundResource(R.drawable.bg_btn_outline_red)
                clicked.setTextColor( Color.parseColor("#F44336"))

                nextBtn.visibility = View.VISIBLE
                // After a wrong answer this method does not call nextWord itself; the way on is
                // the detail dialog opened from this button.
                nextBtn.setOnClickListener {
                    showDetailDialog(testmodel)
                }
                // A wrong answer sends the card back to box 1, due now. A card already in box 1 is
                // written the same way, and its badge goes down and up by one, leaving the count
                // unchanged.
                if (card.boxNumber >= 1) {
                    AsyncTask.execute {
                        dao.updateBoxNumber(card.id, Date().time, 1)
                    }
                    lightnerListeners.updateBadge(card.boxNumber, false)
                    lightnerListeners.updateBadge(1, true)
                    // The card comes back from the word dialog as a box 1 word.
                    card.boxNumber = 1
                }
            }
        }
    }

    private fun deleteLightnerWord() {
        AsyncTask.execute {
            // Rows are removed by English text rather than by id. The badge and next-word calls
            // below do not wait for this delete to finish.
            dao.deleteByEnglish(lightnerTestModel.lightner.englishText)
        }
        lightnerListeners.updateBadge(lightnerTestModel.lightner.boxNumber, false)

        lightnerListeners.nextWord(null)
    }

    private fun getDateText(model: LightnerEntity): CharSequence {
            // Whole days between the card's stored time and now.
            val days = PersianDate().getDayUntilToday(PersianDate(model.time))

        // Zero days shows the Persian word for today and one day the word for yesterday. Older
        // reviews show the Persian calendar day number followed by the stored date string.
        return if (days == 0L) {
            "امروز"
        } else {
            if (days == 1L) "دیروز"
            else PersianDate(model.time).shDay.toString() + "  " + model.date
        }
    }
    private fun getTextShowMean(showTime: Long): CharSequence {
        val days = PersianDate().getDayUntilToday(PersianDate(showTime)) + 1

        return if (days == 1L) {
            "زمان تمرین = فردا"
        }else
        "  زمان تمرین = ${days} روز دیگر  "
    }



    /**
     * Gives the next due time after a correct answer from the given box. Boxes 1 to 4 give 2, 4, 8
     * or 16 days ahead, doubling with each box; any other box, such as 0, gives the current time,
     * so the card is due at once.
     */
    private fun getTimeByBoxState(boxNumber: Int): Long {
        return when (boxNumber) {
            1 -> PersianDate().addDay(2).time

            2 -> PersianDate().addDay(4).time

            3 -> PersianDate().addDay(8).time

            4 -> PersianDate().addDay(16).time

            else -> {
                PersianDate().time
            }
        }
    }

    private fun initViews(view: View?) {
        // With a null view nothing is bound, and the later lateinit reads throw.
        view?.apply {
            word = findViewById(R.id.item_lightner_word)
            mean = findViewById(R.id.item_lightner_mean)
            speck = findViewById(R.id.item_lightner_speaking)
            delete = findViewById(R.id.item_lightner_delete)
            date = findViewById(R.id.item_lightner_date)
            number = findViewById(R.id.item_lightner_number)
            btn1 = findViewById(R.id.item_lightner_btn1)
            btn2 = findViewById(R.id.item_lightner_Btn2)
            btn3 = findViewById(R.id.item_lightner_Btn3)
            btn4 = findViewById(R.id.item_lightner_Btn4)
            btn5 = findViewById(R.id.item_lightner_Btn5)
            nextBtn = findViewById(R.id.item_lightner_NextBtn)
            answers = arrayOf(btn1, btn2, btn3, btn4, btn5)
        }

    }

    private fun setUpLightner() {
        // A true state shows the English word with Persian choices; false shows the Persian word
        // with English choices.
        if (lightnerTestModel.state){
            englishState(lightnerTestModel,null)
        }else{
            persianState(lightnerTestModel,null)
        }
        // The labels read last repetition and number of repetitions, taken from the card as it was
        // loaded.
        date.text = "آخرین تکرار: ${getDateText(lightnerTestModel.lightner)}"

        number.text = "دفعات تکرار: ${lightnerTestModel.lightner.repeat}"

        delete.setOnClickListener {
            deleteLightnerWord()
        }
    }

    private fun showDetailDialog(testmodel: LightnerTestModel) {
        val bundle = Bundle()
        // After a wrong answer the model already carries any reset to box 1, so the dialog sees
        // the updated box.
        bundle.putString("model", Gson().toJson(testmodel))
        val fragmnet = WordDetailDialogFragmnet(lightnerListeners)
        fragmnet.arguments = bundle
        val ft: FragmentTransaction =
            (context as AppCompatActivity).supportFragmentManager.beginTransaction()
        fragmnet.show(ft, FullScreenDialogFragmnet.TAG)
    }

    @SuppressLint("SetTextI18n")
    override fun englishState(model: LightnerTestModel, holder: LeitnerAdapter.ViewHolder?) {
        // Speaks the word as soon as the card is shown, and again on each tap of the speaker icon.
        TextToSpeachConvertor.saySomething(model.lightner.englishText)
        word.text = model.lightner.englishText
        speck.setOnClickListener {
            TextToSpeachConvertor.saySomething(model.lightner.englishText)
        }
        // Persian label for the don't-know button, matching the Persian choices below.
        btn5.text = "نمیدونم"
        // With persianChoices true the choices are Persian, because the prompt shown is English.
        answerInit(answers, model, true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_lightner, container, false)
        // Views must be bound before setUpLightner, which writes to them and wires the answer
        // buttons.
        initViews(view)
        setUpLightner()

        return view
    }

    @SuppressLint("SetTextI18n")
    override fun persianState(model: LightnerTestModel, holder: LeitnerAdapter.ViewHolder?) {
        word.text = model.lightner.persianText
        // A Persian prompt is not spoken, so the speaker icon is hidden.
        speck.visibility = View.GONE
        btn5.text = "I don't know"
        answerInit(answers, model, false)
    }
}
