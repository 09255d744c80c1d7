/*
 * Runs one quiz round: question rows are read from an app asset, a random question is shown on
 * four answer buttons, each tap is scored, and after the fifth answered question the score is
 * saved and the next screen is started. onCreate loads the stored points and player name, parses
 * the rows into Prasanje objects, wires the answer buttons and calls postaviPrasanje. Each answer
 * handler disables input, marks the choice, reveals the right answer when needed and calls next,
 * which uses Handler delays to schedule the next question or the end of the round. State lives in
 * static fields shared by every method and instance, and two lifelines are each usable once per
 * round, tracked by flags that refreshButtons checks. Pressing Back asks for confirmation, then
 * wipes stored progress and cancels pending callbacks.
 */
package com.welraRen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class ThirdRoundActivity extends Activity {

    /**
     * Counts answered questions in this round, starting at 1; next() ends the round when an answer
     * is given while it equals 5, so a round has five scored questions. Being static, it keeps its
     * value across instances until resetFields or nextRound sets it back to 1.
     */
    public static int br = 1;
    public static int currentPoints;
    public static String playerName;
    public static TextView poeniView;
    public static TextView playerNameView;
    public Handler handler;
    public static Button b1, b2, b3, b4;
    public Animation animScale;
    public static ArrayList<Prasanje> listaPrasanja;
    public static Prasanje tekovnoPrasanje;
    public static Button changeQuestion;
    public static Button eliminateAnswer;
    /**
     * Original background of the answer buttons, captured before any right/wrong drawable is
     * applied, so refreshButtons can restore it.
     */
    public static Drawable buttonBackground;
    /**
     * When true, refreshButtons leaves the lifeline button disabled for the rest of the round.
     */
    public static boolean isUsedEliminateAnswer;
    public static boolean isUsedChangeQuestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the custom enter/exit animations replace the default
        // transition.
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_round);
        getActionBar().hide();
        // Each round starts with both lifelines available.
        isUsedChangeQuestion = false;
        isUsedEliminateAnswer = false;
        Context context = getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        currentPoints = sharedPreferences.getInt(getString(R.string.current_points), 0);
        // "-1" is the value shown when no player name has been stored.
        playerName = sharedPreferences.getString(getString(R.string.player_name), "-1");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores round number 4 as soon as this screen opens; setNewRoundToSharedPreferences
        // writes the same value again at the end of the round.
        editor.putInt(getString(R.string.current_round), 4);
        editor.commit();
        b1 = (Button) findViewById(R.id.odgovor1);
        b2 = (Button) findViewById(R.id.odgovor2);
        b3 = (Button) findViewById(R.id.odgovor3);
        b4 = (Button) findViewById(R.id.odgovor4);
        // Must be read before postaviPrasanje runs so the default look, not a colored one, is
        // kept.
        buttonBackground = b1.getBackground();
        changeQuestion = (Button) findViewById(R.id.changeQuestion);
        eliminateAnswer = (Button) findViewById(R.id.eliminateAnswer);

        String fileContents = getQuestionsFromFile(context);
        // String.split drops trailing empty strings, so the newline getQuestionsFromFile appends
        // after the last line does not create an empty row.
        String[] rows = fileContents.split("\n");
        listaPrasanja = new ArrayList<Prasanje>();

        for (int i = 0; i < rows.length; i++) {
            // Each row must hold at least six ';'-separated fields; a shorter row, such as a blank
            // line in the middle of the file, makes the columns[5] access throw and stops
            // onCreate.
            String[] columns = rows[i].split(";");
            ArrayList<String> odgovori = new ArrayList<String>();

            // Fields 2 to 5 become the four answers, and their order here is the order
            // postaviPrasanje puts them on b1 to b4.
            odgovori.add(columns[2]);
            odgovori.add(columns[3]);
            odgovori.add(columns[4]);
            odgovori.add(columns[5]);

            // The first two fields go to the Prasanje constructor unchanged.
            Prasanje prasanje = new Prasanje(columns[0], columns[1], odgovori);
            listaPrasanja.add(prasanje);
        }

        animScale = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
        final Animation animAlpha = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
        handler = new Handler();

        poeniView = (TextView) findViewById(R.id.poeni);
        poeniView.setText(Integer.toString(currentPoints));

        playerNameView = (TextView) findViewById(R.id.ime);
        playerNameView.setText(playerName);

        // Needs listaPrasanja, the buttons and buttonBackground to be set already, since it reads
        // all of them.
        postaviPrasanje();

        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling every button first keeps a second tap from scoring the same question
                // twice while the delayed steps are pending.
                setAllButtonsDisabled();

                if (tekovnoPrasanje.getTocenOdgovor().equals(b1.getText())) {
                    // Each correct answer adds 4 points, so three right answers out of five add
                    // 12; the on-screen total is only updated when next() runs.
                    currentPoints += 4;
                    b1.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
                    v.startAnimation(animScale);
                } else {
                    b1.setBackground(getResources().getDrawable(R.drawable.wrong_answer_button_background));
                    v.startAnimation(animAlpha);
                    // Only the other three buttons are passed, because the tapped one is already
                    // known to be wrong.
                    setAnimationToRightAnswer(b2, b3, b4, handler, animScale);
                }

                // Called for right and wrong answers alike, so every tap advances the round.
                next(handler);
            }
        });

        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllButtonsDisabled();

                if (tekovnoPrasanje.getTocenOdgovor().equals(b2.getText())) {
                    currentPoints += 4;
                    b2.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
                    v.startAnimation(animScale);
                } else {
                    b2.setBackground(getResources().getDrawable(R.drawable.wrong_answer_button_background));
                    v.startAnimation(animAlpha);
                    setAnimationToRightAnswer(b1, b3, b4, handler, animScale);
                }

                next(handler);
            }
        });

        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllButtonsDisabled();

                if (tekovnoPrasanje.getTocenOdgovor().equals(b3.getText())) {
                    currentPoints += 4;
                    b3.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
                    v.startAnimation(animScale);
                } else {
                    b3.setBackground(getResources().getDrawable(R.drawable.wrong_answer_button_background));
                    v.startAnimation(animAlpha);
                    setAnimationToRightAnswer(b1, b2, b4, handler, animScale);
                }

                next(handler);
            }
        });

        b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllButtonsDisabled();

                if (tekovnoPrasanje.getTocenOdgovor().equals(b4.getText())) {
                    currentPoints += 4;
                    b4.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
                    v.startAnimation(animScale);
                } else {
                    b4.setBackground(getResources().getDrawable(R.drawable.wrong_answer_button_background));
                    v.startAnimation(animAlpha);
                    setAnimationToRightAnswer(b1, b2, b3, handler, animScale);
                }

                next(handler);
            }
        });
    }

    /**
     * Set up the {@link android.app.ActionBar}.
     */
    private void setupActionBar() {

        // Up navigation is enabled only on API levels that have an action bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.first_round, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The Home/Up item returns to the parent activity declared for this one.
            case android.R.id.home:
                // This ID represents the Home or Up button.
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     *  Функцијата прима контекст на апликацијата и ги вчитува сите прашања од
     *  текстуален фајл. Апликацијата ги чита првично тие.
     * @param context - контекст на апликацијата
     * @return String со содржина од самиот текст документ.
     */
    public static String getQuestionsFromFile(Context context){
        // Reads the whole "ThirdRoundQuestion" asset into one string, adding "\n" after each line
        // so onCreate can split it back into rows.
        AssetManager am = context.getAssets();
        InputStream is = null;

        // If the asset cannot be opened, the exception is only printed and is stays null.
        try {
            is = am.open("ThirdRoundQuestion");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // No charset is given, so the platform default charset decodes the file.
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);
        StringBuilder sb = new StringBuilder();
        String line;

        try {
            while((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    /**
     * Функцијата постави текст на прашањето и сите текстови на сите копчиња со
     * одговори.
     */
    public void postaviPrasanje() {
        // Clears colors and disabled states left by the previous question before the new text is
        // set.
        refreshButtons(b1, b2, b3, b4);

        /*
        * Се избира случајно прашање од листата на прашања и неговите
        * одговори се поставуваат во сите 4 копчиња.
        * */

        Random generator = new Random();
        // Picks with replacement, so the same question can come up more than once in a round; an
        // empty list would make nextInt(0) throw.
        int rnd = generator.nextInt(listaPrasanja.size());
        tekovnoPrasanje = listaPrasanja.get(rnd);
        TextView textForQuestion = (TextView) findViewById(R.id.textQuestion);
        textForQuestion.setText(tekovnoPrasanje.getTextPrasanje());

        // Button positions follow answer order, so the correct answer's position is whatever the
        // file row gives it.
        b1.setText(tekovnoPrasanje.getOdgovori().get(0));
        b2.setText(tekovnoPrasanje.getOdgovori().get(1));
        b3.setText(tekovnoPrasanje.getOdgovori().get(2));
        b4.setText(tekovnoPrasanje.getOdgovori().get(3));
    }

    /**
     * Функцијата прима како параметри ги другите 3 копчиња, хендлер и скалирана анимација
     * и доколку избраниот одговор бил неточен, тогаш го трансформира копчето со
     * точниот одговор во зелена боја со анимација.
     *
     * @param b1 - REFERENCA на првото копче.
     * @param b2 - REFERENCA на второто копче.
     * @param b3 - REFERENCA на третото копче.
     * @param handler - Handler
     * @param animScale - скалирана анимации
     */
    public void setAnimationToRightAnswer(final Button b1, Button b2, Button b3,
                                          Handler handler, final Animation animScale) {

        // Shadowed parameters: b1 to b3 here are whichever three buttons the caller passed, not
        // the static fields. If none holds the correct text, nothing is scheduled.
        if (tekovnoPrasanje.getTocenOdgovor().equals(b1.getText())) {
            // The 1500 ms delay lets the wrong-answer animation play before the right answer turns
            // green.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    b1.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
                    b1.startAnimation(animScale);
                }
            }, 1500);
        } else if (tekovnoPrasanje.getTocenOdgovor().equals(b2.getText())) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    b2.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
                    b2.startAnimation(animScale);
                }
            }, 1500);
        } else if (tekovnoPrasanje.getTocenOdgovor().equals(b3.getText())) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    b3.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
                    b3.startAnimation(animScale);
                }
            }, 1500);
        }
    }

    /**
     * Функцијата прима како параметри сите 4 копчиња, хендлер и скалиран анимации
     * и го трасформаира во зелена боја со анимации.
     *
     * @param b1 - REFERENCA на копчето b1.
     * @param b2 - REFERENCA на копчето b2.
     * @param b3 - REFERENCA на копчето b3.
     * @param b4 - REFERENCA на копчето b4.
     * @param handler - Handler
     * @param animScale - скалирана анимации
     */
    public void findRightAnswer(Button b1, Button b2, Button b3, Button b4,
                                Handler handler, final Animation animScale) {
        // Used by changeQuestion; it locks input, then after 500 ms marks the correct button,
        // checking all four in order.
        setAllButtonsDisabled();
        if (tekovnoPrasanje.getTocenOdgovor().equals(b1.getText())) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    b1.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
                    b1.startAnimation(animScale);
                }
            }, 500);
        } else if (tekovnoPrasanje.getTocenOdgovor().equals(b2.getText())) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    b2.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
                    b2.startAnimation(animScale);
                }
            }, 500);
        } else if (tekovnoPrasanje.getTocenOdgovor().equals(b3.getText())) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    b3.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
                    b3.startAnimation(animScale);
                }
            }, 500);
        } else if (tekovnoPrasanje.getTocenOdgovor().equals(b4.getText())) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    b4.setBackground(getResources().getDrawable(R.drawable.right_answer_button_background));
                    b4.startAnimation(animScale);
                }
            }, 500);
        }
    }

    /**
     * Функцијата ни помага да го поставиме следното прашање. Во самата функција
     * задолжително е да се вткаеат функциите postaviPrasanje() и функцијата
     * nextRound() доколку апликацијата го стигна крајот од самата рунда.
     *
     * @param handler - Handler
     */
    public void next(Handler handler) {
        // With br counting from 1, answers one to four take this branch and the fifth goes to the
        // else branch.
        if(br < 5) {
            // After 4000 ms the next question is loaded, the score shown and the counter raised;
            // br is increased only then, so it still holds the old value until the delay ends.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postaviPrasanje();
                    poeniView.setText(Integer.toString(currentPoints));
                    br++;
                }
            }, 4000);
        } else {
            // The final score is shown at once, then after 3000 ms it is saved and the next screen
            // is started.
            poeniView.setText(Integer.toString(currentPoints));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Points are written before nextRound so the next screen can read the updated
                    // total from preferences.
                    setPoeniToSharedPreferences();
                    setNewRoundToSharedPreferences();
                    nextRound();
                }
            }, 3000);
        }
    }

    public void setPoeniToSharedPreferences() {
        Context context = getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // commit() writes synchronously before returning, so the value is stored before nextRound
        // runs.
        editor.putInt(getString(R.string.current_points), currentPoints);
        editor.commit();
    }

    public void setNewRoundToSharedPreferences() {
        Context context = getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Writes the same round number, 4, that onCreate stored.
        editor.putInt(getString(R.string.current_round), 4);
        editor.commit();
    }

    /**
     * Takes the clicked View, which it does not use. Each pass picks one of odgovor1 to odgovor4
     * by building its resource name and resolving it with getIdentifier, and tries again whenever
     * the pick holds the correct answer. For example, if rnd is 3 and odgovor3 has the right text,
     * the loop repeats; if rnd is 2 and odgovor2 is wrong, that button is cleared and disabled.
     */
    public void eliminateAnswer(View view) {
        Button randomEliminateButton;
        boolean isEliminated = false;
        while(!isEliminated){
            Random generator = new Random();
            int rnd = generator.nextInt(4) + 1;
            String btnText = "odgovor" + rnd;
            int id = getResources().getIdentifier(btnText, "id", getBaseContext().getPackageName());
            randomEliminateButton = (Button) findViewById(id);
            if (!tekovnoPrasanje.getTocenOdgovor().equals(randomEliminateButton.getText())) {
                // An empty text keeps the eliminated button from matching the correct answer, and
                // the next postaviPrasanje fills it in again.
                randomEliminateButton.setText("");
                randomEliminateButton.setEnabled(false);
                isEliminated = true;
                // Setting the flag keeps refreshButtons from re-enabling this lifeline on later
                // questions.
                isUsedEliminateAnswer = true;
                eliminateAnswer.setEnabled(false);
                eliminateAnswer.setBackground(getResources().getDrawable(R.drawable.remove_answer_used));
            }
        }
    }

    public void changeQuestion(View view) {
        // Reveals the current question's answer first, so the player sees it before it is swapped.
        findRightAnswer(b1, b2, b3, b4, handler, animScale);
        changeQuestion.setEnabled(false);
        setAllButtonsDisabled();
        isUsedChangeQuestion = true;
        changeQuestion.setBackground(getResources().getDrawable(R.drawable.replace_question_used));

        // The new question arrives after 2500 ms, after the 500 ms reveal. br and the points are
        // not changed, so a swapped question does not count toward the five.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                postaviPrasanje();
            }
        }, 2500);
    }

    /**
     * Функцијата прима како параметри сите 4 копчиња и им ги поставува сите на True.
     *
     * @param b1 - REFERENCA на копчето b1.
     * @param b2 - REFERENCA на копчето b2.
     * @param b3 - REFERENCA на копчето b3.
     * @param b4 - REFERENCA на копчето b4.
     */
    public void refreshButtons(Button b1, Button b2, Button b3, Button b4) {
        b1.setEnabled(true);
        b2.setEnabled(true);
        b3.setEnabled(true);
        b4.setEnabled(true);
        // Lifelines are re-enabled only while unused, because setAllButtonsDisabled turns them off
        // after every answer.
        if (!isUsedChangeQuestion) {
            changeQuestion.setEnabled(true);
        }
        if (!isUsedEliminateAnswer) {
            eliminateAnswer.setEnabled(true);
        }
        b1.setBackground(buttonBackground);
        b2.setBackground(buttonBackground);
        b3.setBackground(buttonBackground);
        b4.setBackground(buttonBackground);
    }

    /**
     * Disables the lifelines as well, so they cannot be used while a result is shown;
     * refreshButtons enables them again only if still unused.
     */
    public void setAllButtonsDisabled() {
        b1.setEnabled(false);
        b2.setEnabled(false);
        b3.setEnabled(false);
        b4.setEnabled(false);
        changeQuestion.setEnabled(false);
        eliminateAnswer.setEnabled(false);
    }

    /**
     * Функцијата resetFields() ги ресетира полињата: br го поставува на 1, а
     * currentPoints го поставува на 0.
     */
    public void resetFields() {
        // br and currentPoints are static, so this resets the values every instance sees.
        this.br = 1;
        this.currentPoints = 0;
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ThirdRoundActivity.this);
        String alert_dialog_text = getResources().getString(R.string.alert_dialog_text);
        String ok_button_text = getResources().getString(R.string.alert_dialog_ok_button_text);
        String cancel_button_text = getResources().getString(R.string.alert_dialog_cancel_button_text);

        // setCancelable(false) means the dialog closes only through its buttons; the cancel button
        // has no listener and just dismisses it.
        dialogBuilder.setMessage(alert_dialog_text)
                .setCancelable(false)
                .setPositiveButton(ok_button_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
                        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Stored progress goes back to 0 points and round 1, so a new game starts
                        // from the beginning.
                        editor.putInt(getString(R.string.current_points), 0);
                        editor.putInt(getString(R.string.current_round), 1);
                        editor.commit();
                        resetFields();
                        // A null token removes every pending Runnable, so a scheduled next
                        // question or round change cannot run after leaving this screen.
                        handler.removeCallbacksAndMessages(null);
                        startActivity(intent1);
                        finish();
                    }
                })
                .setNegativeButton(cancel_button_text, null);

        AlertDialog dialog = dialogBuilder.create();

        dialog.show();
    }

    /*
    * Го поставува br на 1 за следната рунда нормално да почне и го
    * стартува DisplayMessageActivity.
    */
    public void nextRound() {
        // Resetting the static counter lets a later round start from its first question.
        this.br = 1;
        // Starts the next screen without calling finish(), so this activity stays on the back
        // stack.
        Intent intent = new Intent(this, DisplayMessageActivity.class);
        startActivity(intent);
    }

}
