/*
 * Shows one advice screen chosen by an integer "adviceID" extra and routes the user onward from
 * it. IDs 1 to 17 fill fixed fact and advice texts, and any ID above 17 turns the same layout into
 * a closing screen. onCreate reads three int extras (advice ID, question ID, score), applies two
 * asset fonts, wires four buttons and then calls setTexts. It opens a reassurance dialog when the
 * score is 8 or more. The Next button, the Back key and handle17thAnswer move through the
 * questions by passing questionID, or questionID + 1, to the next activity.
 */
package nhs.aldershot.eiip.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import nhs.aldershot.eiip.R;

public class AdviceActivity extends SuperActivity{

    /**
     * adviceID picks the content in setTexts and the branch taken by Next and Back; questionID is
     * carried forward; score only decides whether the dialog appears. All three stay 0 if the
     * extras cannot be read.
     */
    private int adviceID;
    private int questionID;
    private int score;
    /**
     * Loaded once in onCreate and reused by setLastScreen and the dialog, so those views match the
     * rest of the screen.
     */
    private Typeface font;
    private Typeface boldFont;
    /**
     * Kept in a field so the close button's listener can dismiss the same dialog instance.
     */
    private Dialog mDontWorryDialog;

    private TextView quickFactTitleTextView;

    private TextView quickFactTextView;
    private TextView adviceTitleTextView;
    private TextView adviceTextView;

    private TextView furtherAdviceTitleTextView;
    private TextView moreAdviceTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
        // Both fonts must be loaded before any view is styled below, including views styled later
        // in setLastScreen.
        font = Typeface.createFromAsset(getAssets(), "ProximaLight.otf");
        boldFont = Typeface.createFromAsset(getAssets(), "ProximaBold.otf");

        // If the intent has no extras bundle, getExtras() returns null, the first getInt throws,
        // and the catch leaves every field at 0. A present bundle missing a key also yields 0,
        // because Bundle.getInt defaults to 0. With adviceID 0, setTexts matches no case, so the
        // layout's own texts stay. Next then goes to SelectionActivity with questionID 1.
        try{
            adviceID = getIntent().getExtras().getInt("adviceID");
            questionID = getIntent().getExtras().getInt("questionID");
            score = getIntent().getExtras().getInt("score");
        } catch (Exception e){
        }

        //Title and body text
        quickFactTitleTextView = (TextView) findViewById(R.id.quickfactTitleTextView);
        // The views are looked up and cached before setTexts runs, because setTexts and
        // setLastScreen write through these fields.
        quickFactTitleTextView.setTypeface(boldFont);
        adviceTitleTextView = (TextView) findViewById(R.id.adviceOneTitleTextView);
        adviceTitleTextView.setTypeface(boldFont);
        furtherAdviceTitleTextView = (TextView) findViewById(R.id.adviceTwoTitleTextView);
        furtherAdviceTitleTextView.setTypeface(boldFont);
        adviceTextView = (TextView) findViewById(R.id.adviceOneTextView);
        adviceTextView.setTypeface(font);
        moreAdviceTextView = (TextView) findViewById(R.id.adviceTwoTextView);
        moreAdviceTextView.setTypeface(font);
        quickFactTextView = (TextView) findViewById(R.id.quickfactTextView);
        quickFactTextView.setTypeface(font);
        // Lets the quick fact view scroll its own text instead of the whole screen having to hold
        // it.
        quickFactTextView.setMovementMethod(new ScrollingMovementMethod());

        //Buttons
        Button reminderButton = (Button) findViewById(R.id.adviceReminderButton);
        // Reminder, phone and resources each open their screen on top of this one without
        // finishing it, so Back returns here.
        reminderButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(AdviceActivity.this, ReminderActivity.class);
                startActivity(i);
            }
        });

        Button phoneButton = (Button) findViewById(R.id.advicePhoneButton);
        phoneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(AdviceActivity.this, EmergencyContactsActivity.class);
                startActivity(i);
            }
        });

        Button resourcesButton = (Button) findViewById(R.id.adviceResourcesButton);
        resourcesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(AdviceActivity.this, ResourcesActivity.class);
                startActivity(i);
            }
        });

        Button nextButton = (Button) findViewById(R.id.adviceNextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Three routes. Above 17 is the closing screen, which just closes. Exactly 17 is
                // the last question and moves to the closing screen. Anything lower moves to the
                // next question.
                if(adviceID > 17){
                    finish();
                } else if (adviceID == 17){
                    handle17thAnswer();
                } else {
                    // For example, questionID 4 is incremented to 5 and sent as "questionID" to
                    // SelectionActivity. This screen then finishes so it does not stay on the back
                    // stack.
                    Intent i = new Intent(AdviceActivity.this, SelectionActivity.class);
                    // The increment also changes the field here, although the activity finishes
                    // straight after.
                    questionID++;
                    i.putExtra("questionID", questionID);
                    startActivity(i);
                    finish();
                }
            }
        });

        // Runs after every view field is assigned; setTexts dereferences them and would fail if
        // called earlier.
        setTexts(adviceID);

        // The threshold is inclusive: a score of 8 shows the dialog, and 7 does not. The dialog is
        // built on top of the already filled screen.
        if(score >= 8){
            showDontWorryDialog();
        }

    }

    /**
     * If the user's score is 8 or above, a message is popped up to tell them not to worry.
     */
    private void showDontWorryDialog(){
        // A new Dialog is built on each call, so the content view, font and listener are set up
        // fresh every time.
        mDontWorryDialog = new Dialog(this, R.style.CustomDialogTheme);
        mDontWorryDialog.setContentView(R.layout.dialog_dont_worry);
        // Cancelable lets the Back key close the dialog as well as the close button.
        mDontWorryDialog.setCancelable(true);

        TextView textTextView = (TextView) mDontWorryDialog.findViewById(R.id.dontworryTextView);
        textTextView.setTypeface(font);
        textTextView.setText(Html.fromHtml(getString(R.string.dont_worry)));
        // LinkMovementMethod makes links inside the HTML string clickable; Html.fromHtml alone
        // would only style them.
        textTextView.setMovementMethod(LinkMovementMethod.getInstance());

        Button closeButton = (Button) mDontWorryDialog.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDontWorryDialog.dismiss();
            }
        });
        mDontWorryDialog.show();
    }

    /**
     * When the user presses back on a question's advice, the rating screen for that question
     * is opened again.
     */
    @Override
    public void onBackPressed(){
        // For question screens (IDs up to 17, including 0 when extras were missing), this reopens
        // the rating screen for the same question. The closing screen just closes.
        super.onBackPressed();
        if(adviceID <= 17) {
            Intent jumpYes = new Intent(this, RatingActivity.class);
            // The question number is sent under the key "ratingID", not "questionID", so the
            // rating screen receives the current question rather than the next one.
            jumpYes.putExtra("ratingID", questionID);
            startActivity(jumpYes);
        }
        // finish() runs on both branches, so this screen is never left behind the rating screen.
        finish();
    }

    /**
     * After the 17th answer, the advice screen is opened again with the following ID,
     * which shows the last screen.
     */
    private void handle17thAnswer(){
        // For example, questionID 17 becomes 18 and is sent as "adviceID". The new instance then
        // takes the ID > 17 branch in setTexts and shows the closing screen.
        questionID = questionID + 1;
        Intent i = new Intent(this, AdviceActivity.class);
        // Only "adviceID" is passed, so the new instance reads questionID and score as 0, and the
        // dialog does not reappear there.
        i.putExtra("adviceID", questionID);
        startActivity(i);
        finish();
    }


    /**
     * Displays a "Thank You" message together with tips on ways to cope.
     */
    private void setLastScreen(){
        // Repurposes the question layout: the fact title is hidden and the fact body carries the
        // thank-you text in bold instead of the light font set in onCreate.
        quickFactTitleTextView.setVisibility(View.GONE);
        quickFactTextView.setText(Html.fromHtml(getString(R.string.thanks)));
        quickFactTextView.setTypeface(boldFont);

        // The two advice title and body pairs are reused for the first two tips, so their titles
        // are overwritten here rather than taken from the layout.
        adviceTitleTextView.setText(Html.fromHtml(getString(R.string.accept_yourself)));
        adviceTextView.setText(Html.fromHtml(getString(R.string.accept_yourself_text)));

        furtherAdviceTitleTextView.setText(Html.fromHtml(getString(R.string.relax)));
        moreAdviceTextView.setText(Html.fromHtml(getString(R.string.relax_text)));

        // Five further title and body pairs are looked up only here, because they are used only on
        // this screen. Each gets a font and text and is then made visible.
        TextView doSomethingTitleTextView = (TextView) findViewById(R.id.doSomethingTitleTextView);
        doSomethingTitleTextView.setTypeface(boldFont);
        doSomethingTitleTextView.setText(getString(R.string.do_something));
        doSomethingTitleTextView.setVisibility(View.VISIBLE);
        TextView doSomethingTextView = (TextView) findViewById(R.id.doSomethingTextView);
        doSomethingTextView.setTypeface(font);
        doSomethingTextView.setText(getString(R.string.do_something_text));
        doSomethingTextView.setVisibility(View.VISIBLE);

        TextView talkFeelingsTitleTextView = (TextView) findViewById(R.id.talkFeelingsTitleTextView);
        talkFeelingsTitleTextView.setTypeface(boldFont);
        talkFeelingsTitleTextView.setText(getString(R.string.talk_feelings));
        talkFeelingsTitleTextView.setVisibility(View.VISIBLE);
        TextView talkFeelingsTextView = (TextView) findViewById(R.id.talkFeelingsTextView);
        talkFeelingsTextView.setTypeface(font);
        talkFeelingsTextView.setText(getString(R.string.talk_feelings_text));
        talkFeelingsTextView.setVisibility(View.VISIBLE);

        TextView keepTouchTitleTextView = (TextView) findViewById(R.id.keepTouchTitleTextView);
        keepTouchTitleTextView.setTypeface(boldFont);
        keepTouchTitleTextView.setText(getString(R.string.keep_touch));
        keepTouchTitleTextView.setVisibility(View.VISIBLE);
        TextView keepTouchTextView = (TextView) findViewById(R.id.keepTouchTextView);
        keepTouchTextView.setTypeface(font);
        keepTouchTextView.setText(getString(R.string.keep_touch_text));
        keepTouchTextView.setVisibility(View.VISIBLE);

        TextView careOthersTitleTextView = (TextView) findViewById(R.id.careOthersTitleTextView);
        careOthersTitleTextView.setTypeface(boldFont);
        careOthersTitleTextView.setText(getString(R.string.care_others));
        careOthersTitleTextView.setVisibility(View.VISIBLE);
        TextView careOthersTextView = (TextView) findViewById(R.id.careOthersTextView);
        careOthersTextView.setTypeface(font);
        careOthersTextView.setText(getString(R.string.care_others_text));
        careOthersTextView.setVisibility(View.VISIBLE);

        TextView askHelpTitleTextView = (TextView) findViewById(R.id.askHelpTitleTextView);
        askHelpTitleTextView.setTypeface(boldFont);
        askHelpTitleTextView.setText(getString(R.string.ask_help));
        askHelpTitleTextView.setVisibility(View.VISIBLE);
        TextView askHelpTextView = (TextView) findViewById(R.id.askHelpTextView);
        askHelpTextView.setTypeface(font);
        askHelpTextView.setText(getString(R.string.ask_help_text));
        askHelpTextView.setVisibility(View.VISIBLE);

        // The second advice pair is made visible last because question screens may have left it in
        // the layout's default visibility.
        furtherAdviceTitleTextView.setVisibility(View.VISIBLE);
        moreAdviceTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the quick fact text for the 17 questions and the two pieces of advice. It also sets which
     * ones will show the second piece of advice. IDs above 17 show the last screen.
     * @param adviceID the advice to show
     */
    private void setTexts(int adviceID) {

        // Any ID above 17 means the closing screen; IDs 0 and below fall into the switch and match
        // no case, leaving the layout texts unchanged.
        if(adviceID > 17){

            setLastScreen();
        } else {
            // Every case from 1 to 17 sets the advice and quick fact texts from string resources.
            // Only cases 3, 5, 8, 10 and 14 make the second advice title and body visible. Case 9
            // fills the second body without changing its visibility.
            switch (adviceID) {
                case 1:
                    adviceTextView.setText(Html.fromHtml(getString(R.string.advice1_string)));
                    quickFactTextView.setText(Html.fromHtml(getString(R.string.fact1_string)));
                    break;
                case 2:
                    adviceTextView.setText(Html.fromHtml(getString(R.string.advice2_string)));
                    quickFactTextView.setText(Html.fromHtml(getString(R.string.fact2_string)));
                    break;
                case 3:
                    adviceTextView.setText(Html.fromHtml(getString(R.string.advice3_string)));
                    quickFactTextView.setText(Html.fromHtml(getString(R.string.fact3_string)));
                    moreAdviceTextView.setText(Html.fromHtml(getString(R.string.moreadvice3_string)));
                    furtherAdviceTitleTextView.setVisibility(View.VISIBLE);
                    moreAdviceTextView.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    adviceTextView.setText(Html.fromHtml(getString(R.string.advice4_string)));
                    quickFactTextView.setText(Html.fromHtml(getString(R.string.fact4_string)));
                    break;
                case 5:
                    adviceTextView.setText(Html.fromHtml(getString(R.string.advice5_string)));
                    quickFactTextView.setText(Html.fromHtml(getString(R.string.fact5_string)));
                    moreAdviceTextView.setText(Html.fromHtml(getString(R.string.moreadvice5_string)));
                    furtherAdviceTitleTextView.setVisibility(View.VISIBLE);
                    moreAdviceTextView.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    adviceTextView.setText(Html.fromHtml(getString(R.string.advice6_string)));
                    quickFactTextView.setText(Html.fromHtml(getString(R.string.fact6_string)));
                    break;
                case 7:
                    adviceTextView.setText(Html.fromHtml(getString(R.string.advice7_string)));
                    quickFactTextView.setText(Html.fromHtml(getString(R.string.fact7_string)));
                    break;
                case 8:
                    adviceTextView.setText(Html.fromHtml(getString(R.string.advice8_string)));
                    quickFactTextView.setText(Html.fromHtml(getString(R.string.fact8_string)));
                    moreAdviceTextView.setText(Html.fromHtml(getString(R.string.moreadvice8_string)));
                    furtherAdviceTitleTextView.setVisibility(View.VISIBLE);
                    moreAdviceTextView.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    adviceTextView.setText(Html.fromHtml(getString(R.string.advice9_string)));
                    quickFactTextView.setText(Html.fromHtml(getString(R.string.fact9_string)));
                    moreAdviceTextView.setText(Html.fromHtml(getString(R.string.moreadvice9_string)));
                    break;
                case 10:
                    adviceTextView.setText(Html.fromHtml(getString(R.string.advice10_string)));
                    quickFactTextView.setText(Html.fromHtml(getString(R.string.fact10_string)));
                    moreAdviceTextView.setText(Html.fromHtml(getString(R.string.moreadvice10_string)));
                    furtherAdviceTitleTextView.setVisibility(View.VISIBLE);
                    moreAdviceTextView.setVisibility(View.VISIBLE);
                    break;
                case 11:
                    adviceTextView.setText(Html.fromHtml(getString(R.string.advice11_string)));
                    quickFactTextView.setText(Html.fromHtml(getString(R.string.fact11_string)));
                    break;
                case 12:
                    adviceTextView.setText(Html.fromHtml(getString(R.string.advice12_string)));
                    quickFactTextView.setText(Html.fromHtml(getString(R.string.fact12_string)));
                    break;
                case 13:
                    adviceTextView.setText(Html.fromHtml(getString(R.string.advice13_string)));
                    quickFactTextView.setText(Html.fromHtml(getString(R.string.fact13_string)));
                    break;
                case 14:
                    adviceTextView.setText(Html.fromHtml(getString(R.string.advice14_string)));
                    quickFactTextView.setText(Html.fromHtml(getString(R.string.fact14_string)));
                    moreAdviceTextView.setText(Html.fromHtml(getString(R.string.moreadvice14_string)));
                    furtherAdviceTitleTextView.setVisibility(View.VISIBLE);
                    moreAdviceTextView.setVisibility(View.VISIBLE);
                    break;
                case 15:
                    adviceTextView.setText(Html.fromHtml(getString(R.string.advice15_string)));
                    quickFactTextView.setText(Html.fromHtml(getString(R.string.fact15_string)));
                    break;
                case 16:
                    adviceTextView.setText(Html.fromHtml(getString(R.string.advice16_string)));
                    quickFactTextView.setText(Html.fromHtml(getString(R.string.fact16_string)));
                    break;
                case 17:
                    adviceTextView.setText(Html.fromHtml(getString(R.string.advice17_string)));
                    quickFactTextView.setText(Html.fromHtml(getString(R.string.fact17_string)));
                    break;
            }
        }
    }
}
