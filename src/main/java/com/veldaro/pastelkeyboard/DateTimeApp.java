/*
 * Shows a date and a time on two buttons, lets the user step them by day, hour or minute and pick
 * one of four DateFormat styles, and sends the shown text to the editor through the listener. All
 * shown text comes from the shared calendar field, which updateCalendar formats with the style
 * held in format. While isCurrentDateTime is true, a Timer replaces calendar with the current
 * instant every second. Any step cancels that, and the now button or reattaching to a window
 * starts it again. Held step buttons repeat through one Handler per button.
 */
package com.veldaro.pastelkeyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;

import com.veldaro.helper.Helper;
import com.veldaro.object.KeyboardThemeColor;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class DateTimeApp extends KeyboardApp {

    static final String TAG = "DateTimeApp";

    private KeyboardThemeColor mKeyboardTheme;
    private Context mContext;
    private KeyboardAppListener mListener;

    // Calendar object for date and time purpose
    private Calendar calendar;

    // Id of the selected date format button.
    private int format;

    // Type of the text last sent: -1 none, 0 date, 1 time.
    private int currentTextType;

    // Top bar of date format
    private LinearLayout dateFormatBar;
    private ConstraintLayout dateFullBar;
    private ConstraintLayout dateLongBar;
    private ConstraintLayout dateMediumBar;
    private ConstraintLayout dateShortBar;
    private Button buttonFullDateFormat;
    private Button buttonLongDateFormat;
    private Button buttonMediumDateFormat;
    private Button buttonShortDateFormat;

    // Top step bar of date
    private ConstraintLayout topDateBar;
    private ConstraintLayout dateBar;
    private ConstraintLayout dateUpBar;
    private ConstraintLayout dateDownBar;
    private Button buttonDate;
    private ImageButton imageButtonDateUp;
    private ImageButton imageButtonDateDown;

    // Bottom step bar of time
    private ConstraintLayout bottomTimeBar;
    private ConstraintLayout timeBar;
    private ConstraintLayout hourChangeBar;
    private ConstraintLayout minuteChangeBar;
    private Button buttonTime;
    private ImageButton imageButtonHourUp;
    private ImageButton imageButtonHourDown;
    private ImageButton imageButtonMinuteUp;
    private ImageButton imageButtonMinuteDown;
    private TextView hourLabelTextView;
    private TextView minuteLabelTextView;

    //Button bar
    private ImageView imageBackSpace;
    private ImageView imageSpace;
    private ImageView imageEnter;

    //Layout bar
    private ConstraintLayout layoutBar;

    private ConstraintLayout buttonBackSpace;
    private ConstraintLayout buttonEnter;
    private ConstraintLayout buttonSpace;

    // Divider of command button
    private View divider2;
    private View divider3;

    // Current button format to update Ui accordingly
    private Button currentButtonFormat;

    /**
     * Shows ic_now_on while the panel follows the clock and ic_now_off after a manual step; each
     * image change is followed by a fresh tint because the new drawable is untinted.
     */
    private ImageButton imageButtonCurrentTime;

    // Color for the background and button
    private int buttonBackgroundColor;
    /**
     * These two colours are used as a pair: plain elements use background colour behind icon
     * colour, and selected or highlighted elements swap them.
     */
    private int buttonIconColor;

    // Color for the command button
    private int buttonCommandBackgroundColor;
    private int buttonCommandIconColor;

    // Last text sent to the editor.
    private String currentText;

    /**
     * Stays true when the view is detached so onAttachedToWindow can tell that following the clock
     * should resume.
     */
    private boolean isCurrentDateTime;
    /**
     * Non-null only while the per-second task is scheduled; every manual step and every detach
     * cancels it and sets it back to null.
     */
    private Timer timer;
    private TimerTask timerTask;


    public DateTimeApp(final Context context, int heightKeyboard, final KeyboardThemeColor keyboardTheme,
                       final KeyboardApp.KeyboardAppListener listener) {
        super(context);

        // Initialize the layout root view
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightKeyboard));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a root and attachToRoot true, inflate adds the layout's views under this view and
        // returns this view itself, so later lookups and the themed background act on this view.
        final View dateTimeLayoutApp = inflater.inflate(R.layout.layout_datetime_app, this, true);


        // Set background
        mKeyboardTheme = keyboardTheme;
        mListener = listener;
        mContext = context;
        Helper.setBackgroundWithTheme(mContext, mKeyboardTheme, dateTimeLayoutApp);

        //Get the current calendar
        calendar = Calendar.getInstance();

        // Represent the type of text in the textview
        currentTextType = -1;

        /*
        Initialize UI
         */
        dateFormatBar = dateTimeLayoutApp.findViewById(R.id.formatbar_group_layout);
        dateFullBar = dateTimeLayoutApp.findViewById(R.id.button_full_bar);
        dateLongBar = dateTimeLayoutApp.findViewById(R.id.button_long_bar);
        dateMediumBar = dateTimeLayoutApp.findViewById(R.id.button_medium_bar);
        dateShortBar = dateTimeLayoutApp.findViewById(R.id.button_short_bar);
        buttonFullDateFormat = dateTimeLayoutApp.findViewById(R.id.button_full);
        buttonLongDateFormat = dateTimeLayoutApp.findViewById(R.id.button_long);
        buttonMediumDateFormat = dateTimeLayoutApp.findViewById(R.id.button_medium);
        buttonShortDateFormat = dateTimeLayoutApp.findViewById(R.id.button_short);

        topDateBar = dateTimeLayoutApp.findViewById(R.id.top_date_bar);
        dateBar = dateTimeLayoutApp.findViewById(R.id.date_bar);
        dateUpBar = dateTimeLayoutApp.findViewById(R.id.date_up_bar);
        dateDownBar = dateTimeLayoutApp.findViewById(R.id.date_down_bar);
        buttonDate =  dateTimeLayoutApp.findViewById(R.id.button_date);
        imageButtonDateUp = dateTimeLayoutApp.findViewById(R.id.button_date_up);
        imageButtonDateDown = dateTimeLayoutApp.findViewById(R.id.button_date_down);

        bottomTimeBar = dateTimeLayoutApp.findViewById(R.id.bottom_time_bar);
        timeBar = dateTimeLayoutApp.findViewById(R.id.time_bar);
        hourChangeBar = dateTimeLayoutApp.findViewById(R.id.hour_change_bar);
        minuteChangeBar = dateTimeLayoutApp.findViewById(R.id.miniute_change_bar);
        buttonTime = dateTimeLayoutApp.findViewById(R.id.button_time);
        imageButtonHourUp = dateTimeLayoutApp.findViewById(R.id.button_hour_increase);
        imageButtonHourDown = dateTimeLayoutApp.findViewById(R.id.button_hour_decrease);
        imageButtonMinuteUp = dateTimeLayoutApp.findViewById(R.id.button_minute_up);
        imageButtonMinuteDown = dateTimeLayoutApp.findViewById(R.id.button_minute_down);
        hourLabelTextView = dateTimeLayoutApp.findViewById(R.id.text_hours_label);
        minuteLabelTextView = dateTimeLayoutApp.findViewById(R.id.text_minute_label);

        imageBackSpace = dateTimeLayoutApp.findViewById(R.id.image_backspace);
        imageSpace = dateTimeLayoutApp.findViewById(R.id.image_space);
        imageEnter = dateTimeLayoutApp.findViewById(R.id.image_enter);

        layoutBar = dateTimeLayoutApp.findViewById(R.id.layout_bar);

        buttonBackSpace = dateTimeLayoutApp.findViewById(R.id.button_backspace);
        buttonEnter = dateTimeLayoutApp.findViewById(R.id.button_enter);
        buttonSpace = dateTimeLayoutApp.findViewById(R.id.button_space);

        imageButtonCurrentTime = dateTimeLayoutApp.findViewById(R.id.button_currenttime);

        divider2 = dateTimeLayoutApp.findViewById(R.id.divider2);
        divider3 = dateTimeLayoutApp.findViewById(R.id.divider3);


        //Get the color interface
        if (keyboardTheme.isButtonShiftRgbBackground()) {
            // When the theme flags an RGB shift background, backspace, enter and space take the
            // shift key colours.
            buttonCommandBackgroundColor = keyboardTheme.getButtonShiftBackgroundColorDrawable().getColor();
            buttonCommandIconColor = keyboardTheme.getButtonShiftIconColorDrawable().getColor();
        } else {
            // Otherwise the default colours are used swapped: the default text colour fills the
            // command buttons and the default colour draws their icons.
            buttonCommandBackgroundColor = keyboardTheme.getDefaultTextColorDrawable().getColor();
            buttonCommandIconColor = keyboardTheme.getDefaultColorDrawable().getColor();
        }

        // Without a theme default colour the regular key colours are used; with one, the default
        // colour and default text colour are used instead.
        if(keyboardTheme.getDefaultColor() == null) {
            buttonBackgroundColor = keyboardTheme.getButtonBackgroundColorDrawable().getColor();
            buttonIconColor = keyboardTheme.getButtonTextColorDrawable().getColor();
        } else {
            buttonBackgroundColor = keyboardTheme.getDefaultColorDrawable().getColor();
            buttonIconColor = keyboardTheme.getDefaultTextColorDrawable().getColor();
        }

        // Start following the current date and time.
        isCurrentDateTime = false;
        // The flag must be false first or setToCurrentTime skips its body; this starts the timer
        // while the view is still being built, before it is attached.
        setToCurrentTime();

        // Set color to Icon
        dateFormatBar.getBackground().setTint(buttonBackgroundColor);
        topDateBar.getBackground().setTint(buttonBackgroundColor);

        // Full and short bars keep their background drawable and are tinted, while long and medium
        // get a flat colour; updateClickFormatButton handles both kinds.
        dateFullBar.getBackground().setTint(buttonIconColor);
        buttonFullDateFormat.setTextColor(buttonBackgroundColor);

        dateLongBar.setBackgroundColor(buttonIconColor);
        buttonLongDateFormat.setTextColor(buttonBackgroundColor);

        dateMediumBar.setBackgroundColor(buttonIconColor);
        buttonMediumDateFormat.setTextColor(buttonBackgroundColor);

        dateShortBar.getBackground().setTint(buttonIconColor);
        buttonShortDateFormat.setTextColor(buttonBackgroundColor);

        //The short format is selected by default
        updateClickFormatButton(buttonShortDateFormat);

        // The date button is drawn with icon colour text on the background colour, the reverse of
        // the step bars beside it.
        dateBar.getBackground().setTint(buttonBackgroundColor);
        buttonDate.setTextColor(buttonIconColor);
        dateUpBar.setBackgroundColor(buttonIconColor);

        imageButtonDateUp.getDrawable().setTint(buttonBackgroundColor);

        // The wrapped drawable honours setTint on older platform versions, and it has to be set
        // back as the background for the tint to show.
        Drawable drawable = DrawableCompat.wrap(dateDownBar.getBackground());
        drawable.setTint(buttonIconColor);
        dateDownBar.setBackground(drawable);

        imageButtonDateDown.getDrawable().setTint(buttonBackgroundColor);

        bottomTimeBar.getBackground().setTint(buttonBackgroundColor);
        timeBar.getBackground().setTint(buttonBackgroundColor);
        buttonTime.setTextColor(buttonIconColor);

        hourChangeBar.setBackgroundColor(buttonIconColor);
        hourLabelTextView.setTextColor(buttonBackgroundColor);
        imageButtonHourUp.getDrawable().setTint(buttonBackgroundColor);
        imageButtonHourDown.getDrawable().setTint(buttonBackgroundColor);

        drawable = DrawableCompat.wrap(minuteChangeBar.getBackground());
        drawable.setTint(buttonIconColor);
        minuteChangeBar.setBackground(drawable);
        imageButtonMinuteUp.getDrawable().setTint(buttonBackgroundColor);
        minuteLabelTextView.setTextColor(buttonBackgroundColor);
        imageButtonMinuteDown.getDrawable().setTint(buttonBackgroundColor);

        // Command buttons use their own colour pair so they can differ from the date and time
        // controls.
        buttonBackSpace.setBackgroundColor(buttonCommandBackgroundColor);
        buttonEnter.setBackgroundColor(buttonCommandBackgroundColor);
        buttonSpace.setBackgroundColor(buttonCommandBackgroundColor);

        layoutBar.setBackgroundColor(buttonBackgroundColor);

        imageSpace.getDrawable().setTint(buttonCommandIconColor);
        imageEnter.getDrawable().setTint(buttonCommandIconColor);
        imageBackSpace.getDrawable().setTint(buttonCommandIconColor);

        divider2.setBackgroundColor(buttonCommandIconColor);
        divider3.setBackgroundColor(buttonCommandIconColor);


        /*
        Set on click listener for button.
         */
        buttonFullDateFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id must be stored before updateCalendar runs, since that method reads format
                // to choose the style.
                format = view.getId();
                updateCalendar();
                updateClickFormatButton(buttonFullDateFormat);
            }
        });

        buttonLongDateFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                format = view.getId();
                updateCalendar();
                updateClickFormatButton(buttonLongDateFormat);
            }
        });

        buttonMediumDateFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                format = view.getId();
                updateCalendar();
                updateClickFormatButton(buttonMediumDateFormat);
            }
        });

        buttonShortDateFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                format = view.getId();
                updateCalendar();
                updateClickFormatButton(buttonShortDateFormat);
            }
        });

        buttonDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A trailing space is added so text typed after the date does not run into it.
                String date = buttonDate.getText().toString() + " ";
                // The first tap after text of another kind, or after none, passes false; a repeat
                // tap of the date passes true. For example, date, date, time gives false, true,
                // false.
                if (currentTextType != 0) {
                    mListener.keyboardAppEditText(false, date);
                    currentTextType = 0;
                    currentText = date;
                } else {
                    mListener.keyboardAppEditText(true, date);
                    currentText = date;
                }
            }
        });

        // Handle the issue when the imagebutton date get pressed for a long time.
        imageButtonDateUp.setOnTouchListener(new View.OnTouchListener() {

            // Non-null only while a press is in progress, so its presence tells whether a repeat
            // chain is already scheduled.
            private Handler handler;

            // Repeats every 100 ms once the button has been held for 500 ms.
            private Runnable increaseDate = new Runnable() {
                @Override public void run() {

                    updateDate(true);
                    // Reschedules itself until ACTION_UP or ACTION_CANCEL removes it.
                    handler.postDelayed(this, 100);
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Trace for holding about one second: a step at ACTION_DOWN, another at 500 ms,
                // then one every 100 ms until ACTION_UP, about seven steps in all.
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        //Add 1 on the first press.
                        updateDate(true);
                        // A second ACTION_DOWN while a chain is running still steps once, but
                        // returns without scheduling a second chain.
                        if (handler != null)return true;
                        handler = new Handler();

                        //Run the long press action procedure here.
                        handler.postDelayed(increaseDate, 500);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:

                        // An up or cancel with no press being tracked is consumed and changes
                        // nothing.
                        if (handler == null)return true;
                        // The runnable reposts itself on every run, so removing it here is the
                        // only thing that ends the repetition.
                        handler.removeCallbacks(increaseDate);
                        handler = null;
                        break;
                }
                // Returning false leaves the event to the button's own handling, such as its
                // pressed state.
                return false;
            }
        });

        // Same press-and-hold pattern as the date up button, stepping one day back each time.
        imageButtonDateDown.setOnTouchListener(new View.OnTouchListener() {

            private Handler handler;

            // Repeats every 100 ms once the button has been held for 500 ms.
            private Runnable decreaseDate = new Runnable() {
                @Override public void run() {

                    updateDate(false);
                    handler.postDelayed(this, 100);
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        //Minus 1 on the first press.
                        updateDate(false);
                        if (handler != null)return true;
                        handler = new Handler();

                        //Run the long press action procedure here.
                        handler.postDelayed(decreaseDate, 500);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:

                        if (handler == null)return true;
                        handler.removeCallbacks(decreaseDate);
                        handler = null;
                        break;
                }
                return false;
            }
        });

        buttonTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The same as the date button, but tracked as type 1, so switching between date
                // and time always passes false.
                String time = buttonTime.getText().toString() + " ";

                if (currentTextType != 1) {
                    mListener.keyboardAppEditText(false, time);
                    currentTextType = 1;
                    currentText = time;
                }
                else {
                    mListener.keyboardAppEditText(true, time);
                    currentText = time;
                }
            }
        });

        // Hour and minute buttons reuse the date buttons' pattern: one step on press, then repeats
        // after 500 ms every 100 ms until release.
        imageButtonHourDown.setOnTouchListener(new View.OnTouchListener() {

            private Handler handler;

            // Repeats every 100 ms once the button has been held for 500 ms.
            private Runnable decreaseHour = new Runnable() {
                @Override public void run() {

                    // Calendar.add carries across the day: 00:15 minus one hour gives 23:15 on the
                    // previous day, and the date button follows.
                    updateTime(false, Time.HOUR);
                    handler.postDelayed(this, 100);
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        //Minus 1 on the first press.
                        updateTime(false, Time.HOUR);
                        if (handler != null)return true;
                        handler = new Handler();

                        //Run the long press action procedure here.
                        handler.postDelayed(decreaseHour, 500);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:

                        if (handler == null)return true;
                        handler.removeCallbacks(decreaseHour);
                        handler = null;
                        break;
                }
                return false;
            }
        });

        imageButtonHourUp.setOnTouchListener(new View.OnTouchListener() {

            private Handler handler;

            // Repeats every 100 ms once the button has been held for 500 ms.
            private Runnable increaseHour = new Runnable() {
                @Override public void run() {

                    updateTime(true, Time.HOUR);
                    handler.postDelayed(this, 100);
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        //Add 1 on the first press.
                        updateTime(true, Time.HOUR);
                        if (handler != null)return true;
                        handler = new Handler();

                        //Run the long press action procedure here.
                        handler.postDelayed(increaseHour, 500);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:

                        if (handler == null)return true;
                        handler.removeCallbacks(increaseHour);
                        handler = null;
                        break;
                }
                return false;
            }
        });


        imageButtonMinuteDown.setOnTouchListener(new View.OnTouchListener() {

            private Handler handler;

            // Repeats every 100 ms once the button has been held for 500 ms.
            private Runnable decreaseMinute = new Runnable() {
                @Override public void run() {

                    updateTime(false, Time.MINUTE);
                    handler.postDelayed(this, 100);
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        //Minus 1 on the first press.
                        updateTime(false, Time.MINUTE);
                        if (handler != null)return true;
                        handler = new Handler();

                        //Run the long press action procedure here.
                        handler.postDelayed(decreaseMinute, 500);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:

                        if (handler == null)return true;
                        handler.removeCallbacks(decreaseMinute);
                        handler = null;
                        break;
                }
                return false;
            }
        });

        imageButtonMinuteUp.setOnTouchListener(new View.OnTouchListener() {

            private Handler handler;

            // Repeats every 100 ms once the button has been held for 500 ms.
            private Runnable increaseMinute = new Runnable() {
                @Override public void run() {

                    // Carries into the hour: 10:59 plus one minute gives 11:00.
                    updateTime(true, Time.MINUTE);
                    handler.postDelayed(this, 100);
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        //Add 1 on the first press.
                        updateTime(true, Time.MINUTE);
                        if (handler != null)return true;
                        handler = new Handler();

                        //Run the long press action procedure here.
                        handler.postDelayed(increaseMinute, 500);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:

                        if (handler == null)return true;
                        handler.removeCallbacks(increaseMinute);
                        handler = null;
                        break;
                }
                return false;
            }
        });

        imageButtonCurrentTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Has no effect if the panel already follows the clock, since setToCurrentTime
                // checks isCurrentDateTime.
                setToCurrentTime();
            }
        });

        imageBackSpace.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View clickedView) {
                // An empty selected text is reported before each key code; currentText is cleared
                // here but currentTextType is not.
                listener.keyboardAppSelectedText("");
                listener.keyboardAppSentKeyCode(Keyboard.KEYCODE_DELETE);
                currentText = null;
            }
        });

        imageEnter.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View clickedView) {
                listener.keyboardAppSelectedText("");
                // Sends the keyboard's done code, not a newline character.
                listener.keyboardAppSentKeyCode(Keyboard.KEYCODE_DONE);
                currentText = null;
            }
        });

        imageSpace.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View clickedView) {
                listener.keyboardAppSelectedText("");
                // The space character is passed as its key code, 32.
                listener.keyboardAppSentKeyCode(' ');
                currentText = null;
            }
        });

    }

    /**
     * Requires each format button's parent to be a ConstraintLayout, or the casts throw
     * ClassCastException. A bar with a background drawable is tinted so that drawable is kept; a
     * bar with none gets a flat colour.
     */
    private void updateClickFormatButton(Button currentButton) {

        // On the first call no button is selected yet, so there is nothing to restore.
        if(currentButtonFormat != null) {

            // Reset the color that not be chosen.
            ConstraintLayout buttonBar = (ConstraintLayout) currentButtonFormat.getParent();
            if (buttonBar.getBackground() != null) {
                buttonBar.getBackground().setTint(buttonIconColor);
            } else {
                buttonBar.setBackgroundColor(buttonIconColor);
            }
            currentButtonFormat.setTextColor(buttonBackgroundColor);
        }

        // Set color for the button that be chosen.
        currentButtonFormat = currentButton;
        ConstraintLayout buttonBar = (ConstraintLayout) currentButton.getParent();
        if(buttonBar.getBackground() != null) {
            buttonBar.getBackground().setTint(buttonBackgroundColor);
        } else {
            buttonBar.setBackgroundColor(buttonBackgroundColor);
        }
        currentButton.setTextColor(buttonIconColor);
    }

    /**
     * Calendar.add carries into month and year: Jan 31 plus one day gives Feb 1, and Dec 31 gives
     * Jan 1 of the next year.
     */
    private void updateDate(boolean isIncrease) {
        if (isIncrease) {
            calendar.add(Calendar.DATE, 1);
        } else {
            calendar.add(Calendar.DATE, -1);
        }

        // A manual change stops following the clock; otherwise the next timer tick would overwrite
        // the stepped value within a second.
        isCurrentDateTime = false;
        if(timer != null) {
            timer.cancel();
            timer = null;
        }

        imageButtonCurrentTime.setImageResource(R.drawable.ic_now_off);
        imageButtonCurrentTime.getDrawable().setTint(buttonIconColor);
        updateCalendar();
    }

    private enum Time {
        HOUR,
        MINUTE
    }

    /**
     * Steps calendar by one hour or one minute, then, like updateDate, stops the timer, shows the
     * off icon and refreshes both buttons.
     */
    private void updateTime(boolean isIncrease, Time pos) {
        switch (pos) {
            case HOUR:
                if (isIncrease) {
                    calendar.add(Calendar.HOUR_OF_DAY, 1);
                } else {
                    calendar.add(Calendar.HOUR_OF_DAY, -1);
                }
                break;
            case MINUTE:
                if (isIncrease) {
                    calendar.add(Calendar.MINUTE, 1);
                } else {
                    calendar.add(Calendar.MINUTE, -1);
                }
                break;
        }

        isCurrentDateTime = false;
        if(timer != null) {
            timer.cancel();
            timer = null;
        }

        imageButtonCurrentTime.setImageResource(R.drawable.ic_now_off);
        imageButtonCurrentTime.getDrawable().setTint(buttonIconColor);
        updateCalendar();
    }

    /**
     * Makes the date and time follow the current clock, updated every second.
     */
    private void setToCurrentTime() {
        // Only start the timer if it is not already following the current time.
        if(!isCurrentDateTime) {
            // Set before the timer starts so a second call while following is ignored and never
            // starts a second Timer.
            isCurrentDateTime = true;

            // Set up a timertask for the date time to update automatically
            final Handler handler = new Handler();
            // Timer runs its tasks on a background thread of its own.
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The calendar and the buttons are changed only inside this post, so they are
                    // touched from the handler's thread alone.
                    handler.post(new Runnable() {
                        public void run() {

                            // Replace the calendar with the current date and time.
                            calendar = Calendar.getInstance();
                            // With a delay of 0 the first refresh is posted right away, so the
                            // buttons show the current time without waiting a second.
                            updateCalendar();
                        }
                    });
                }
            };

            // Update the time and date after every second.
            timer.scheduleAtFixedRate(timerTask, 0, 1000);
            // The image is replaced before tinting because the new drawable carries no tint.
            imageButtonCurrentTime.setImageResource(R.drawable.ic_now_on);
            imageButtonCurrentTime.getDrawable().setTint(buttonIconColor);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detach cancels the timer but keeps the flag, so that state means following was
        // interrupted; the flag is cleared so the guard in setToCurrentTime lets it restart.
        if (isCurrentDateTime && timer == null) {
            isCurrentDateTime = false;
            setToCurrentTime();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer is cancelled so no ticks keep running while the view is off screen;
        // isCurrentDateTime is kept for reattachment.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Formats calendar with the style chosen by format, using the same style for date and time in
     * the default locale, and writes both texts to the buttons.
     */
    private void updateCalendar() {

        String date = "";
        String time = "";

        // Ids of the four format buttons pick FULL, LONG, MEDIUM or SHORT; any other value,
        // including the initial 0, falls to SHORT.
        switch (format) {
            case R.id.button_full:

                date = DateFormat.getDateInstance(DateFormat.FULL).format(calendar.getTime());
                time = DateFormat.getTimeInstance(DateFormat.FULL).format(calendar.getTime());

                break;
            case R.id.button_long:

                date = DateFormat.getDateInstance(DateFormat.LONG).format(calendar.getTime());
                time = DateFormat.getTimeInstance(DateFormat.LONG).format(calendar.getTime());

                break;
            case R.id.button_medium:

                date = DateFormat.getDateInstance(DateFormat.MEDIUM).format(calendar.getTime());
                time = DateFormat.getTimeInstance(DateFormat.MEDIUM).format(calendar.getTime());

                break;
            case R.id.button_short:
            default:

                date = DateFormat.getDateInstance(DateFormat.SHORT).format(calendar.getTime());
                time = DateFormat.getTimeInstance(DateFormat.SHORT).format(calendar.getTime());

                break;
        }

        // Both buttons are refreshed together, so a step in one field that carries into the other
        // shows at once.
        buttonTime.setText(time);
        buttonDate.setText(date);
    }
}
