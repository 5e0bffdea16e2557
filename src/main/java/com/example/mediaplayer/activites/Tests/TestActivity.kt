/*
 * Loads a chapter's test from the server, builds one on-screen row per question and grades the
 * user's answers when the test button is pressed. testRequest starts the request; onSuccess, or
 * onError falling back to the JSON passed in the "Tests" extra, hands a JSONArray to
 * readServerData, which fills testList and parentList and then calls setUpContainerView. That
 * method adds a title row per question group and one row per item to test_container, tagging item
 * rows with their testList index and title rows with -1. testCorrection later walks those children
 * in order and uses each tag to find the model and its group type, so grading depends on the
 * container matching the lists built by the last load.
 */
package com.example.mediaplayer.activites.Tests

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.get

import com.android.volley.VolleyError
import com.example.mediaplayer.AppContoller
import com.example.mediaplayer.CustomViews.CustomToolbar
import com.example.mediaplayer.Enums.TestController
import com.example.mediaplayer.R
import com.example.mediaplayer.activites.HomeActivity
import com.example.mediaplayer.interfaces.ArrayRequestListener
import com.example.mediaplayer.models.ParentTestModel
import com.example.mediaplayer.models.TestModel
import com.example.mediaplayer.network.API
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import org.json.JSONArray
import org.json.JSONObject

@Suppress("DEPRECATION")
class TestActivity : AppCompatActivity() , ArrayRequestListener  {

    /**
     * Created anew by each testRequest call and dismissed by onSuccess or onError; testRequest is
     * the only place the request is started, so it always assigns this first.
     */
    lateinit var progreedialog: ProgressDialog
    /**
     * Read from the "TKey" extra and sent with every request, including retries from the snackbar.
     */
    var chapterKey: String? = ""
    /**
     * JSON text from the "Tests" extra, parsed only in onError as an offline fallback when the
     * request fails.
     */
    var testExtra: String? = ""
      /**
       * Rebuilt by readServerData; each item row's tag stores a position in this list.
       */
      var testList: ArrayList<TestModel>? = ArrayList()    //use for getting Correnct option when we click on button
    /**
     * Question groups in server order, each holding its items and the type that picks both the row
     * layout and the grading method.
     */
    var parentList: ArrayList<ParentTestModel>? = ArrayList()
    /**
     * The toolbar must be set up before any menu work, and the extras must be read before
     * testRequest, because the request sends chapterKey.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tset)
        setUpToolbar()
        getExtrass()
        testRequest()

        // Grading reads the current selections and text each time, so the button can be pressed
        // again after the user changes answers.
        findViewById<Button>(R.id.test_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                testCorrection()
                showTestHistoryDialog()
            }
        })
    }

    private fun showTestHistoryDialog() {
    }

    /**
     * Inflating home_menu and returning true shows its items in the action bar.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.home_menu, menu)
        return true
    }

    /**
     * On failure the test can still be shown from the "Tests" extra. A null extra passes the != ""
     * check, fails on testExtra!! inside the try and ends in the snackbar, as does text that is
     * not a JSON array.
     */
    override fun onError(error: VolleyError, tag: String) {
        AppContoller.logs.add("chapter: $error")
        progreedialog.dismiss()
        if(testExtra != ""){
            try{
                readServerData(JSONArray(testExtra!!))
            }catch (e:Exception){
                showSnckbar()
            }
        }else{
            showSnckbar()
        }
    }

    /**
     * Only the home menu item opens HomeActivity. Any other item, including the back arrow set in
     * setUpToolbar, goes back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == R.id.homemenu_home){
            startActivity(Intent(this,HomeActivity::class.java))
        }else{
            onBackPressed()
        }
        return true
    }

    /**
     * The dialog is dismissed before parsing, so it closes even if readServerData throws on a
     * malformed item.
     */
    override fun onSuccess(jsonArray: JSONArray, tag: String) {
        progreedialog.dismiss()
        readServerData(jsonArray)
    }

    var correction: Boolean = true

    /**
     * Marks a two-option row at container position number. answer 1 or 2 picks the correct button;
     * any other value leaves it null, so the !! calls below throw, and testCorrection catches
     * that.
     */
    private fun Correction2OptionQuestion(model: TestModel, number: Int) {
        val test_root = findViewById<LinearLayout>(R.id.test_container)
        val child = test_root.get(number)
        val group: RadioGroup = child.findViewById(R.id.item_truefalse_radiogroup)
        val option1: RadioButton = child.findViewById(R.id.item_truefalse_opt1)
        val option2: RadioButton = child.findViewById(R.id.item_truefalse_opt2)
        var correctRadioButton: RadioButton? = null
        when (model.answer) {
            1 -> correctRadioButton = option1
            2 -> correctRadioButton = option2
        }
        // If an option is checked, checkAnswerOptional marks it and the correct one. If none is
        // checked, only the correct option is highlighted.
        when (group.checkedRadioButtonId) {
            R.id.item_truefalse_opt1 -> {
                checkAnswerOptional(correctRadioButton, option1)
            }
            R.id.item_truefalse_opt2 -> {
                checkAnswerOptional(correctRadioButton, option2)
            }
            else -> {
                correctRadioButton!!.setBackgroundResource(R.drawable.test_success)
            }
        }
    }

    /**
     * Same scheme as Correction2OptionQuestion with four buttons. For example, answer 3 with the
     * second option checked paints option2 as a failure and option3 as a success.
     */
    private fun Correction4OptionQuestion(model: TestModel, number: Int) {
        val test_root = findViewById<LinearLayout>(R.id.test_container)
        val child = test_root.get(number)
        val group: RadioGroup = child.findViewById(R.id.item_4option_radiogroup)
        val option1: RadioButton = child.findViewById(R.id.item_4option_opt1)
        val option2: RadioButton = child.findViewById(R.id.item_4option_opt2)
        val option3: RadioButton = child.findViewById(R.id.item_4option_opt3)
        val option4: RadioButton = child.findViewById(R.id.item_4option_opt4)
        var correctRadioButton: RadioButton? = null
        when (model.answer) {
            1 -> correctRadioButton = option1
            2 -> correctRadioButton = option2
            3 -> correctRadioButton = option3
            4 -> correctRadioButton = option4
        }
        when (group.checkedRadioButtonId) {
            R.id.item_4option_opt1 -> {
                checkAnswerOptional(correctRadioButton, option1)
            }
            R.id.item_4option_opt2 -> {
                checkAnswerOptional(correctRadioButton, option2)
            }
            R.id.item_4option_opt3 -> {
                checkAnswerOptional(correctRadioButton, option3)
            }
            R.id.item_4option_opt4 -> {
                checkAnswerOptional(correctRadioButton, option4)
            }
            else -> {
                correctRadioButton!!.setBackgroundResource(R.drawable.test_success)
            }
        }
    }

    /**
     * Same grading as Correction2OptionQuestion, using the ids of the item_test_balekheyr layout.
     */
    private fun CorrectionBaleQuestion(model: TestModel, number: Int) {
        val test_root = findViewById<LinearLayout>(R.id.test_container)
        val child = test_root.get(number)
        val group: RadioGroup = child.findViewById(R.id.item_bale_radiogroup)
        val option1: RadioButton = child.findViewById(R.id.item_bale_opt1)
        val option2: RadioButton = child.findViewById(R.id.item_bale_opt2)
        var correctRadioButton: RadioButton? = null
        when (model.answer) {
            1 -> correctRadioButton = option1
            2 -> correctRadioButton = option2
        }
        when (group.checkedRadioButtonId) {
            R.id.item_bale_opt1 -> {
                checkAnswerOptional(correctRadioButton, option1)
            }
            R.id.item_bale_opt2 -> {
                checkAnswerOptional(correctRadioButton, option2)
            }
            else -> {
                correctRadioButton!!.setBackgroundResource(R.drawable.test_success)
            }
        }
    }

    /**
     * Grades up to four typed blanks in the row at container position number, painting each field
     * as passed or failed on its own.
     */
    @SuppressLint("DefaultLocale")
    private fun CorrectionFillInTheBlank(model: TestModel, number: Int) {
        val test_root = findViewById<LinearLayout>(R.id.test_container)
        val child = test_root.get(number)
        val ed1: EditText = child.findViewById(R.id.item_test_fill_ed1)
        val ed2: EditText = child.findViewById(R.id.item_test_fill_ed2)
        val ed3: EditText = child.findViewById(R.id.item_test_fill_ed3)
        val ed4: EditText = child.findViewById(R.id.item_test_fill_ed4)
        // Expected answers are lowercased, have newlines turned into spaces and are trimmed. Typed
        // text is only lowercased and trimmed. For example, "Blue\nSky " becomes "blue sky", which
        // matches a typed "  BLUE SKY".
        // Field N is graded against English option N, the option that shows it.
        val answers = arrayOf(model.engOption1, model.engOption2, model.engOption3, model.engOption4)
        // A mismatch goes to answerFailutFillBlangk, which both paints the field and writes the
        // expected answer into it.
        arrayOf(ed1, ed2, ed3, ed4).forEachIndexed { k, ed ->
            if (ed.text.toString().toLowerCase().trim() ==
                answers[k].toLowerCase().replace("\n", " ").trim()) setBackgroundEditext(ed) else answerFailutFillBlangk(ed, answers[k])
        }
    }

    /**
     * Free-form rows are not graded. The expected answer is revealed under the question, and the
     * Persian answer is shown only while AppContoller.isTranslate is set.
     */
    @SuppressLint("SetTextI18n")
    private fun CorrectionQuestional(model: TestModel, number: Int) {
        val test_root = findViewById<LinearLayout>(R.id.test_container)
        val child = test_root.get(number)
        val engAnswer = child.findViewById<TextView>(R.id.item_questional_enganswer)
        val perAnswer = child.findViewById<TextView>(R.id.item_questional_peranswer)
        engAnswer.setText("answer: ${model.engOption1}")
        if (AppContoller.isTranslate)
            perAnswer.setText("جواب: ${model.perOption1}")
        else perAnswer.visibility = View.GONE
    }

    /**
     * Keeps what the user typed and appends a Persian label and the expected answer after tab
     * spacing, so both show in the same field.
     */
    @SuppressLint("SetTextI18n")
    private fun answerFailutFillBlangk(ed: EditText, answer: String) {
        ed.setBackgroundResource(R.drawable.test_failure)
        ed.setText("${ed.text} \t\t   جواب صحیح: $answer")
    }

    /**
     * The order of these two calls makes a correct pick end green: if the user chose the right
     * button, helpRadio and rd1 are the same view, and the success background replaces the failure
     * one just set. When called on the UI thread, as from the click handler, runOnUiThread runs
     * the block at once, so a thrown !! reaches the caller's try.
     */
    private fun checkAnswerOptional(helpRadio: RadioButton?, rd1: RadioButton?) {
        runOnUiThread(object : Runnable {
            override fun run() {
                rd1!!.setBackgroundResource(R.drawable.test_failure)
                helpRadio!!.setBackgroundResource(R.drawable.test_success)
            }
        })
    }

    /**
     * Builds a two-option row. Only the Persian-side number label gets the item number, and the
     * Persian question is visible only in translate mode.
     */
    @SuppressLint("InflateParams", "SetTextI18n")
    private fun get2OptionQuestionView(model: TestModel, number: Int): View {
        val view = layoutInflater.inflate(R.layout.item_test_truefalse, null)
        val engNumber = view.findViewById<TextView>(R.id.item_truefalse_engNumOfquestion)
        val perNumber = view.findViewById<TextView>(R.id.item_truefalse_perNumOfquestion)
        val engQuestion = view.findViewById<TextView>(R.id.item_truefalse_question)
        val perQuestion = view.findViewById<TextView>(R.id.item_truefalse_perquestion)
        val radioGroup = view.findViewById<RadioGroup>(R.id.item_truefalse_radiogroup)
        // number is the item's position inside its group, so numbering restarts at 1 after each
        // title.
        perNumber.setText("${number + 1}. ")
        engQuestion.setText("${model.engQuestion}")
        perQuestion.setText(model.perQuestion)
        if (AppContoller.isTranslate)
            perQuestion.visibility = View.VISIBLE else perQuestion.visibility = View.GONE
        // indexOf returns the first entry equal to model, so two equal items in testList would
        // share a tag and both be graded against that first entry.
        view.tag = testList!!.indexOf(model)
        return view
    }

    /**
     * Builds a four-option row. The option labels are filled here, unlike the two-option and bale
     * layouts, whose labels come from their layout files.
     */
    @SuppressLint("InflateParams", "SetTextI18n")
    private fun get4OptionQuestionView(model: TestModel, number: Int): View {
        val view = layoutInflater.inflate(R.layout.item_test_4option, null)
        val engNumber = view.findViewById<TextView>(R.id.item_4option_engNumOfquestion)
        val perNumber = view.findViewById<TextView>(R.id.item_4option_perNumOfquestion)
        val engQuestion = view.findViewById<TextView>(R.id.item_4option_question)
        val perQuestion = view.findViewById<TextView>(R.id.item_4option_perquestion)
        val radioGroup = view.findViewById<RadioGroup>(R.id.item_4option_radiogroup)
        val option1 = view.findViewById<RadioButton>(R.id.item_4option_opt1)
        val option2 = view.findViewById<RadioButton>(R.id.item_4option_opt2)
        val option3 = view.findViewById<RadioButton>(R.id.item_4option_opt3)
        val option4 = view.findViewById<RadioButton>(R.id.item_4option_opt4)
        engNumber.setText("${number + 1}. ")
        engQuestion.setText("${model.engQuestion}")
        perQuestion.setText(model.perQuestion)
        // In translate mode each label reads English then Persian joined by a dash, for example
        // "red-قرمز". Otherwise only the English text is shown.
        if (AppContoller.isTranslate) {
            option1.setText("${model.engOption1}-${model.perOption1}")
            option2.setText("${model.engOption2}-${model.perOption2}")
            option3.setText("${model.engOption3}-${model.perOption3}")
            option4.setText("${model.engOption4}-${model.perOption4}")
            perQuestion.visibility = View.VISIBLE
        } else {
            option1.text = model.engOption1
            option2.text = model.engOption2
            option3.text = model.engOption3
            option4.text = model.engOption4
            perQuestion.visibility = View.GONE
        }
        view.tag = testList!!.indexOf(model)
        return view
    }

    /**
     * Builds a bale row like get2OptionQuestionView, but numbers it through the English-side
     * label.
     */
    @SuppressLint("InflateParams", "SetTextI18n")
    private fun getBaleQuestionView(model: TestModel, number: Int): View {
        val view = layoutInflater.inflate(R.layout.item_test_balekheyr, null)
        val engNumber = view.findViewById<TextView>(R.id.item_bale_engNumOfquestion)
        val engQuestion = view.findViewById<TextView>(R.id.item_bale_question)
        val perQuestion = view.findViewById<TextView>(R.id.item_bale_perquestion)
        val radioGroup = view.findViewById<RadioGroup>(R.id.item_bale_radiogroup)
        engNumber.setText("${number + 1}. ")
        engQuestion.setText("${model.engQuestion}")
        perQuestion.setText(model.perQuestion)
        if (AppContoller.isTranslate)
            perQuestion.visibility = View.VISIBLE else perQuestion.visibility = View.GONE
        view.tag = testList!!.indexOf(model)
        return view
    }

    @SuppressLint("SetTextI18n")
    private fun getConnectorView(model: TestModel, i: Int): View {
        val test_root = findViewById<LinearLayout>(R.id.test_container)
        val child = test_root.get(i)
        val engAnswer = child.findViewById<TextView>(R.id.item_questional_enganswer)
        val perAnswer = child.findViewById<TextView>(R.id.item_questional_peranswer)
        engAnswer.setText("answer: ${model.engOption1}")
        perAnswer.setText("جواب: ${model.perOption1}")
        child.tag = testList!!.indexOf(model)
        return child
    }

    private fun getExtrass() {
        chapterKey = intent.getStringExtra("TKey")
        testExtra = intent.getStringExtra("Tests")
    }

    /**
     * Builds a fill-in-the-blank row with up to four input lines, one for each English option.
     */
    @SuppressLint("SetTextI18n")
    private fun getFillInTheBlankView(model: TestModel, number: Int): View {
        val view = layoutInflater.inflate(R.layout.item_test_fillintheblank, null)
        val engNumber = view.findViewById<TextView>(R.id.item_fill_engNumOfquestion)
        val engQuestion = view.findViewById<TextView>(R.id.item_fill_question)
        val perQuestion = view.findViewById<TextView>(R.id.item_fill_perquestion)

        // optString yields the text "null" for a JSON null, and that hides the matching input row.
        // A missing key arrives as "0abc" instead, so that row stays visible.
        if (model.engOption1 == "null") {
            val rroot = view.findViewById<LinearLayout>(R.id.item_test_fill_root_ed1)
            rroot.visibility = View.GONE
        }
        if (model.engOption2 == "null") {
            val rroot = view.findViewById<LinearLayout>(R.id.item_test_fill_root_ed2)
            rroot.visibility = View.GONE
        }
        if (model.engOption3 == "null") {
            val rroot = view.findViewById<LinearLayout>(R.id.item_test_fill_root_ed3)
            rroot.visibility = View.GONE
        }
        if (model.engOption4 == "null") {
            val rroot = view.findViewById<LinearLayout>(R.id.item_test_fill_root_ed4)
            rroot.visibility = View.GONE
        }
        engNumber.setText("${number + 1}.")
        perQuestion.setText("${model.perQuestion}")
        engQuestion.setText("${model.engQuestion}")
        if (AppContoller.isTranslate)
            perQuestion.visibility = View.VISIBLE else perQuestion.visibility = View.GONE
        view.tag = testList!!.indexOf(model)
        return view
    }

    /**
     * Builds a row for free-form items. setUpContainerView also uses it for the connector and sort
     * types, so those rows are graded by CorrectionQuestional.
     */
    @SuppressLint("InflateParams", "SetTextI18n")
    private fun getQuestionalView(model: TestModel, number: Int): View {
        val view = layoutInflater.inflate(R.layout.item_test_questional, null)
        val engNumber = view.findViewById<TextView>(R.id.item_questional_engNumOfquestion)
        val perNumber = view.findViewById<TextView>(R.id.item_questional_perNumOfquestion)
        val engQuestion = view.findViewById<TextView>(R.id.item_questional_engquestion)
        val perQuestion = view.findViewById<TextView>(R.id.item_questional_perquestion)
        engNumber.setText("${number + 1}. ")
        engQuestion.setText("${model.engQuestion}")
        perQuestion.setText(model.perQuestion)
        if (AppContoller.isTranslate)
            perQuestion.visibility = View.VISIBLE else perQuestion.visibility = View.GONE
        view.tag = testList!!.indexOf(model)
        return view
    }

    /**
     * Builds the group heading, numbered by the group's position; for example, the third group
     * reads "3." followed by its question.
     */
    private fun getTitleView(i: Int, model: ParentTestModel): View {
        val view = layoutInflater.inflate(R.layout.item_title_test, null)
        val eng = view.findViewById<TextView>(R.id.item_title_eng)
        val per = view.findViewById<TextView>(R.id.item_title_per)
        eng.setText("${i + 1}." + model.mainEngQuestion)
        per.setText("${i + 1}." + model.mainPerQuestion)
        if (AppContoller.isTranslate)
            per.visibility = View.VISIBLE
        else per.visibility = View.GONE
        // -1 marks a heading so testCorrection skips it. Item tags are testList indexes, which
        // start at 0, so they never collide with it.
        view.tag = -1
        return view
    }

    /**
     * Turns the server array into models: one ParentTestModel per element, with its TestItems
     * becoming TestModel entries added both to the group and, in the same order, to testList.
     */
    private fun readServerData(response: JSONArray) {
        Log.i("ppoe6", response.toString())
        // testList restarts at index 0 on each parse, and the tags set while building rows index
        // into this new list.
        testList = ArrayList()
        var jsonObject: JSONObject
        for (index in 0 until response.length()) {
            val itemList = ArrayList<TestModel>()
            // Each element must be a JSON object; anything else throws a ClassCastException here.
            jsonObject = response[index] as JSONObject
            val id = jsonObject.optInt("Id")
            val bookTestId = jsonObject.optInt("BookTestId")
            val questionType = jsonObject.optInt("QuestionType")
            val mainEngQuestion = jsonObject.optString("QuestionEn")
            val mainPerQuestion = jsonObject.optString("QuestionFa")
            val itemsJsonArray = jsonObject.optJSONArray("TestItems")
            // A group without a "TestItems" array gives null from optJSONArray, so the !! throws
            // and parsing stops.
            for (i in 0 until itemsJsonArray!!.length()) {
                val itemObject = itemsJsonArray[i] as JSONObject
                // the item id is taken from the parent question
                val subId = jsonObject.optInt("Id")
                val subEngQuestion = itemObject.optString("QuestionEn")
                // Missing option keys fall back to "0abc" rather than an empty string, so the
                // option text is never empty because of a missing key.
                var subEgnOption1 = itemObject.optString("Option1En", "0abc")
                var subEgnOption2 = itemObject.optString("Option2En", "0abc")
                var subEgnOption3 = itemObject.optString("Option3En", "0abc")
                var subEgnOption4 = itemObject.optString("Option4En", "0abc")
                val subAnswer = itemObject.optInt("Answer")
                val subPerQuestion = itemObject.optString("QuestionFa")
                var subPerOpion1 = itemObject.optString("Option1Fa", "0abc")
                var subPerOpion2 = itemObject.optString("Option2Fa", "0abc")
                var subPerOpion3 = itemObject.optString("Option3Fa", "0abc")
                var subPerOpion4 = itemObject.optString("Option4Fa", "0abc")
                val parchModel = TestModel(
                    subId,
                    subEngQuestion,
                    subEgnOption1,
                    subEgnOption2,
                    subEgnOption3,
                    subEgnOption4,
                    subAnswer,
                    subPerQuestion,
                    subPerOpion1,
                    subPerOpion2,
                    subPerOpion3,
                    subPerOpion4
                )
                testList!!.add(parchModel)
                itemList.add(parchModel)
            }
            val parentModel =
                ParentTestModel(id, bookTestId, questionType, mainEngQuestion, mainPerQuestion, itemList)
            // parentList is appended to rather than replaced, so it keeps every group parsed so
            // far.
            parentList!!.add(parentModel)
        }
        // Rows are built only after both lists are filled, because each row's tag comes from the
        // position of its model in testList.
        setUpContainerView()
    }

    private fun setBackgroundEditext(ed: EditText) {
        ed.setBackgroundResource(R.drawable.test_success)
    }

    /**
     * Adds a heading and then each item row per group, in list order. testCorrection relies on
     * this order, since it passes a child's container position to the grading methods.
     */
    private fun setUpContainerView() {
        var types:Int? = 0
      parentList!!.forEachIndexed { index, t ->
          types = t.type
          // The heading goes in first, so a group with n items fills n + 1 container positions.
          findViewById<LinearLayout>(R.id.test_container).addView(getTitleView(index,t))
          // A group whose type matches none of the TestController values below gets its heading
          // but no item rows.
          t.items.forEach { itemModel ->
              if (types == TestController.FOUROPTION.value) {
                  findViewById<LinearLayout>(R.id.test_container).addView(
                      get4OptionQuestionView(
                          itemModel,
                          t.items.indexOf(itemModel)
                      )
                  )
              } else if (types == TestController.TRUEFALSE.value) {
                  findViewById<LinearLayout>(R.id.test_container).addView(
                      get2OptionQuestionView(
                          itemModel,
                          t.items.indexOf(itemModel)
                      )
                  )
              } else if (types == TestController.BALEKHEYR.value) {
                  findViewById<LinearLayout>(R.id.test_container).addView(
                      getBaleQuestionView(
                          itemModel,
                          t.items.indexOf(itemModel)
                      )
                  )
              } else if (types == TestController.FILLBLANK.value) {
                  findViewById<LinearLayout>(R.id.test_container).addView(
                      getFillInTheBlankView(
                          itemModel,
                          t.items.indexOf(itemModel)
                      )
                  )
              } else if (types == TestController.QUESTION.value) {
                  findViewById<LinearLayout>(R.id.test_container).addView(
                      getQuestionalView(
                          itemModel,
                          t.items.indexOf(itemModel)
                      )
                  )
              } else if (types == TestController.CONNECTOR.value) {
                  // Connector and sort items reuse the free-form layout, as their grading does in
                  // testCorrection.
                  findViewById<LinearLayout>(R.id.test_container).addView(
                      getQuestionalView(
                          itemModel,
                          t.items.indexOf(itemModel)
                      )
                  )
              } else if (types == TestController.SORT.value) {
                  findViewById<LinearLayout>(R.id.test_container).addView(
                      getQuestionalView(
                          itemModel,
                          t.items.indexOf(itemModel)
                      )
                  )
              }
          }
      }
    }

    /**
     * Shows CustomToolbar's inner toolbar as the action bar, with white text, a Persian title and
     * a white back arrow.
     */
    private fun setUpToolbar() {
        val toolbar = findViewById<CustomToolbar>(R.id.toolbar)
        toolbar.toolbar.setTitleTextColor(Color.WHITE)
        toolbar.toolbar.setTitle("آزمون")
        // supportActionBar is only available after this call, so the two lines below must stay
        // after it.
        setSupportActionBar(toolbar.toolbar)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Stays on screen until dismissed. Its retry action calls testRequest again, which shows a new
     * progress dialog and resends chapterKey.
     */
    private fun showSnckbar() {
        val snackbar = Snackbar.make(
            findViewById<ConstraintLayout>(R.id.test_root),
            "خطا در اتصال به سرور",
            Snackbar.LENGTH_INDEFINITE
        )
            .setAction("تلاش مجدد", object : View.OnClickListener {
                override fun onClick(v: View?) {
                    testRequest()
                }
            })
        // Right-to-left direction lays out the Persian message and action in reading order.
        ViewCompat.setLayoutDirection(snackbar.view, ViewCompat.LAYOUT_DIRECTION_RTL)
        snackbar.show()
    }

    /**
     * Grades every item row in test_container. Each row's tag gives its testList entry, the
     * entry's group gives the type, and the type picks the grading method. For example, with
     * children [heading, tag 0, tag 1, heading, tag 2], child 4 has tag "2" and is graded with
     * testList[2] at position 4.
     */
    private fun testCorrection() {
        val parentview = findViewById<LinearLayout>(R.id.test_container)
        var model:TestModel?=null
        for (i in 0 until parentview.childCount) {
            val stringTag = findViewById<LinearLayout>(R.id.test_container)[i].tag.toString()
            Log.i("ppoe5",stringTag)
            // Headings carry the tag -1 and are skipped; every other tag is parsed as an index
            // into testList.
            if (stringTag != "-1") {
                model = testList!![stringTag.toInt()]
                Log.i("ppoe4",model.engOption1)
                var type=0
              // Scans every group for an item equal to model. If several match, the last one sets
              // the type, and if none match, type stays 0 and the row reaches the else branch.
              parentList!!.forEach { parentModel ->
                  (parentModel.items).forEach { itemModel ->
                      if(itemModel==model){
                          type = parentModel.type!!
                      }
                  }
              }
                // The try wraps each row on its own, so a bad answer value or a missing view only
                // logs and grading goes on with the next row.
                try {
                    if (type == TestController.FOUROPTION.value) {
                        Correction4OptionQuestion(model, i)
                    } else if (type == TestController.TRUEFALSE.value) {
                        Correction2OptionQuestion(model, i)
                    } else if (type == TestController.BALEKHEYR.value) {
                        CorrectionBaleQuestion(model, i)
                    } else if (type== TestController.FILLBLANK.value) {
                        CorrectionFillInTheBlank(model, i)
                    } else if (type == TestController.QUESTION.value) {
                        CorrectionQuestional(model, i)
                    } else if (type == TestController.CONNECTOR.value) {
                        CorrectionQuestional(model, i)
                    } else if (type == TestController.SORT.value) {
                        CorrectionQuestional(model, i)
                    } else {
                        Log.i("ppoe4","")
                    }
                }catch (e:Exception){
                    Log.i("ppoe4",e.toString())
                }
            }
        }
    }

    /**
     * Shows a progress dialog and asks the API for this chapter's test, with this activity
     * receiving onSuccess or onError.
     */
    private fun testRequest() {
        // A fresh dialog is assigned on every call, so the callbacks dismiss the dialog of the
        // latest request.
        progreedialog = ProgressDialog(this)
        progreedialog.setMessage("درحال دریافت اطلاعات...")
        progreedialog.show()
        // A null chapterKey becomes the text "null" through toString instead of throwing.
        API(this).testRequest(chapterKey.toString(), this)
    }

    override fun onSuccess(jsonArray: JsonArray, tag: String) {
        TODO(reason = "Not yet implemented")
    }

    override fun onSuccess(jsonObject: JsonObject?, tag: String) {
        TODO(reason = "Not yet implemented")
    }
}
