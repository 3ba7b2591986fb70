package com.draravio.playwithmarvin;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParserException;

/**
 * This class is used to exchange data between activities.
 */
public class Statics {
    /**
     * Check if activated param is true on false.
     * @param settings the SharedPreferences object
     * @param paramName name of needed param
     * @return returns the value of needed param
     */
    public static boolean isParamActivated(SharedPreferences settings, String paramName) {
        // Returns false when the key has never been written, so every flag starts out off.
        return settings.getBoolean(paramName, false);
    }
    /**
     * Set the value for param named paramName.
     * @param settings the SharedPreferences object
     * @param paramName the name of needed param
     * @param newState new state of needed param
     */
    public static void setParamActivated (SharedPreferences settings, String paramName, boolean newState) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(paramName, newState);
        // apply() writes to disk asynchronously; a read straight after this call already sees the
        // new value in memory.
        editor.apply();
    }

    /**
     * Save the user score for current category.
     * @param settings the SharedPreferences object
     * @param categoryName the category name to save the score
     * @param componentNum the component number to save the score
     * @param newScore the new score
     */
    public static void saveScore(SharedPreferences settings, String categoryName,  int componentNum,  String newScore) {
        SharedPreferences.Editor editor = settings.edit();
        // The key is the category name with the component index appended, e.g. "animals" and 2
        // give "animals2". A name that ends in digits can collide with another name, e.g. "a1" + 0
        // and "a" + 10 both give "a10".
        editor.putString(categoryName + componentNum, newScore);
        editor.apply();
    }

    /**
     * Gets a score from shared preferences.
     * @param settings the SharedPreferences object
     * @param categoryName the category name to load the score from
     * @param componentNum the component number to load the score from
     * @return loaded score
     */
    public static int loadScore(SharedPreferences settings, String categoryName, int componentNum){
        // get params from db files
        return Integer.parseInt(settings.getString(categoryName + componentNum, "0"));
    }

    /**
     * Enable/disable audio in application.
     * @param audioManager The AudioManager instance
     * @param enableUnable True if audio should be enabled/unable.
     */
    public static  void enableAudio(AudioManager audioManager, boolean enableUnable) {
        if (enableUnable) {
            //unmute or set audio stream volume to be on half
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            // getStreamMaxVolume returns an int, so the division already truncates and Math.round
            // has nothing left to round. For a maximum of 15 the target is 7. The volume is only
            // raised to half, never lowered, so a louder user setting is kept.
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < Math.round(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2)) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,  Math.round(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2), AudioManager.FLAG_SHOW_UI);
            }
        } else {
            // set audio stream volume to be zero
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * Check if audio in application is enabled/disabled.
     * @param audioManager the AudioManager instance
     * @return true if audio is enabled, false otherwise
     */
    public static boolean isAudioEnabled(AudioManager audioManager) {
        // Enabled means the volume is nonzero; the mute state is not checked. A muted stream that
        // still has a volume above zero reads as enabled.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != 0;
    }

    /**
     * Lock/Unlock all categories for current topics list made of boolean value lock.
     * @param lock if true then every category shell be locked else unlocked
     * @param settings the SharedPreferences object
     * @param resources Resources object to get needed string from resource files
     * @param topicsList the Vector<Topic> list containing all topics
     */
    public static void lockAllCategories(boolean lock, SharedPreferences settings,
                                            Resources resources, Vector<Topic> topicsList) {
        // The same score string goes into every category name slot: zero to lock everything, three
        // to unlock everything.
        String score;

        if (lock) {  // lock everything
            score = resources.getString(R.string.zero);
        } else { // unlock everything
            score = resources.getString(R.string.three);
        }

        // reset all last page params
        for(int i = 0; i < topicsList.size(); ++i) {
            // Resets one last-page entry per topic index, 0 to size-1, the same keys that
            // saveLastPageNum and loadLastPageNum use.
            saveLastPageNum(settings, resources, i, 0);
        }

        for(int num_topic = 0; num_topic < topicsList.size(); ++num_topic) {
            for(int num_category = 0; num_category < topicsList.get(num_topic).getCategoriesList().size(); ++num_category) {
                // The component number passed to saveScore is the position within the category's
                // names list, not an index into the components. This matches the categoryName +
                // index key scheme used by loadScore.
                for(int num_category_names = 0; num_category_names < topicsList.get(num_topic).getCategoriesList().get(num_category).
                        getCategoryNamesList().size(); ++num_category_names) {
                    Statics.saveScore(settings, topicsList.get(num_topic).getCategoriesList().get(num_category).
                            getCategoryNamesList().get(num_category_names), num_category_names, score);
                }
            }
        }
    }

    /**
     * Share Marvin app store link from your app. Will be available app http link from which('
     * Bluetooth, Email, SMS, Google+, etc)you whant to share.
     * @param context Context of caller
     */
    public static void shareMarvinAppStoreLink(Context context, Resources resources) {
        String shareText;

        // The share text is the share message, a space, then the market URL prefix with the
        // package name appended directly after it.
        shareText = resources.getString(R.string.shareText) + " " +
                resources.getString(R.string.marketUrl) + context.getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType(resources.getString(R.string.text_plain));
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        Intent shareIntent = Intent.createChooser(sendIntent, context.getResources().getText(R.string.share));
        // NEW_TASK is needed because the context may not be an Activity, and starting an activity
        // from a non-Activity context requires this flag.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(shareIntent);
    }

    /**
     * Uses startActivity method to share the saved fails text from calling context
     * @param context context from which method is called
     * @param settings the SharedPreferences object
     * @param resources Resources object to get needed string from resource files
     */
    public static void sendFails(Context context, SharedPreferences settings, Resources resources) {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType(resources.getString(R.string.text_plain));
        // Shares the whole accumulated fail log. An empty log is still sent, as an empty text.
        sendIntent.putExtra(Intent.EXTRA_TEXT, loadFails(settings, resources));
        Intent shareIntent = Intent.createChooser(sendIntent, context.getResources().getText(R.string.share));
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(shareIntent);
    }

    public static void sendFeedback(Context context, Resources resources, String feedbackString) {
        // Builds a mailto-style URI from the scheme and address held in resources. ACTION_SENDTO
        // with this URI limits the choices to email handlers.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(resources.getString(R.string.mailto),resources.getString(R.string.email), null));
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, feedbackString);
        // The chooser is not given NEW_TASK here, so the context passed in must be an Activity.
        context.startActivity(Intent.createChooser(intent,resources.getString(R.string.sendFeedback)));
    }

    /**
     * Clear application log file.
     * @param settings the SharedPreferences object
     * @param resources Resources object to get needed string from resource files
     */
    public static void clearFails(SharedPreferences settings, Resources resources) {
        SharedPreferences.Editor editor = settings.edit();
        // Clearing writes an empty string instead of removing the key, so loadFails returns ""
        // either way.
        editor.putString(resources.getString(R.string.failTextParam), "");
        editor.apply();
    }

    /**
     * Save fails to log file.
     * @param settings the SharedPreferences object
     * @param resources Resources object to get needed string from resource files
     */
    public static void saveFails(SharedPreferences settings, Resources resources, String dataToSave) {
        SharedPreferences.Editor editor = settings.edit();
        // Appends to the existing log with no separator, so the caller must add any newline it
        // wants. The log grows without any bound.
        dataToSave = loadFails(settings, resources) + dataToSave;
        editor.putString(resources.getString(R.string.failTextParam), dataToSave);
        editor.apply();
    }


    /**
     * Load fails from log file.
     * @param settings the SharedPreferences object
     */
    public static String loadFails(SharedPreferences settings, Resources resources) {
        return settings.getString(resources.getString(R.string.failTextParam), "");
    }

    /**
     * Set new application display language.
     * @param settings the SharedPreferences object
     * @param newLanguage new application display language
     * @param  resources Resources object to get needed string from resource files
     */
    public static void setLanguage(SharedPreferences settings, Resources resources, String newLanguage) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(resources.getString(R.string.languageParam), newLanguage);
        editor.apply();
    }

    /**
     * Get currently set application display language.
     * @param settings the SharedPreferences object
     * @param resources Resources object to get needed string from resource files
     * @return language information string
     */
    public static String getLanguage(SharedPreferences settings, Resources resources) {
        // we will get the default value from the resource files
        return settings.getString(resources.getString(R.string.languageParam), resources.getString(R.string.default_xml_lang));  // if no saved return default
    }

    /**
     * Set the current topic number for MainActivity from which next componet will be loaded
     * after onResume.
     * @param settings the SharedPreferences object
     * @param resources Resources object to get needed string from resource files
     */
    public static void setTopicNum(SharedPreferences settings, Resources resources, int topicNum) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(resources.getString(R.string.topicNum), topicNum);
        editor.apply();
    }

    /**
     * Get the current topic number for MainActivity from which next componet will be loaded
     * after onResume.
     * @param settings the SharedPreferences object
     * @param resources Resources object to get needed string from resource files
     * @return topic number
     */
    public static int getTopicNum(SharedPreferences settings, Resources resources) {
        // Defaults to topic 0 when nothing has been saved.
        return settings.getInt(resources.getString(R.string.topicNum), 0);
    }

    /**
     * Set the current category number for MainActivity from which next componet will be loaded
     * after onResume.
     * @param settings the SharedPreferences object
     * @param resources Resources object to get needed string from resource files
     */
    public static void setCategoryNum(SharedPreferences settings, Resources resources, int categoriesNum) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(resources.getString(R.string.categoryNum), categoriesNum);
        editor.apply();
    }

    /**
     * Get the current category number for MainActivity from which next componet will be loaded
     * after onResume.
     * @param settings the SharedPreferences object
     * @param resources Resources object to get needed string from resource files
     * @return the category number
     */
    public static int getCategoryNum(SharedPreferences settings, Resources resources) {
        return settings.getInt(resources.getString(R.string.categoryNum), 0);
    }

    /**
     * Set new index for current topic list which to show to user.
     * @param settings the SharedPreferences object
     * @param resources Resources object to get needed string from resource files
     * @param index index of the topic list to be shown
     */
    public static void setTopicsLanguageIndex(SharedPreferences settings, Resources resources, int index) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(resources.getString(R.string.topicIndexParam), index);
        editor.apply();
    }

    /**
     * Get index of topic list according to set application display language.
     * @param resources Resources object to get needed string from resource files
     * @param settings the SharedPreferences object
     * @return language index
     */
    public static int getTopicListIndexByLanguage(Resources resources, SharedPreferences settings) {
        int langIndex;
        // Any language other than Bosnian or German, including an unknown one, maps to the English
        // topic list.
        String currentLang = getLanguage(settings, resources);

        // detect currently in use language (default processed the same way -> English_en_GB)
        if (currentLang.equals(resources.getString(R.string.bosnian_xml))){
            langIndex = Topic.BOSNIAN;
        } else if (currentLang.equals(resources.getString(R.string.german_xml))){
            langIndex = Topic.GERMAN;
        }  else {
            langIndex = Topic.ENGLISH;
        }
        return langIndex;
    }

    /**
     * Set new English application language version.
     * @param settings the SharedPreferences object
     * @param resources Resources object to get needed string from resource files
     * @param newLanguage currently selected English language version coded ISO-3166 Country Codes
     */
    public static void setEnglishLanugageVersion(SharedPreferences settings, Resources resources,
                                                    String newLanguage) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(resources.getString(R.string.languageEnglishParam), newLanguage);
        editor.apply();
    }

    /**
     * Get currently selected English application language version coded ISO-3166 Country Codes.
     * @param settings the SharedPreferences object
     * @param resources Resources object to get needed string from resource files
     * @return current English language version coded ISO-3166 Country Code
     */
    public static String getEnglishLanguageVersion(SharedPreferences settings, Resources resources) {
        // Falls back to the en-GB version when no English version has been saved.
        return settings.getString(resources.getString(R.string.languageEnglishParam),
                resources.getString(R.string.english_en_GB));  // if no saved return default en-GB
    }

    /**
     * Set new auto-play timeout value from MainActivity in milliseconds.
     * @param settings the SharedPreferences object
     * @param resources Resources object to get needed string from resource files
     * @param newTimeout new value for auto-play timeout
     */
    public static void setAutoplayTimeout(SharedPreferences settings, Resources resources,
                                             int newTimeout) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(resources.getString(R.string.timeoutParam), newTimeout);
        editor.apply();
    }

    /**
     * Get timeout value from MainActivity in milliseconds.
     * @param settings the SharedPreferences object
     * @param resources Resources object to get needed string from resource files
     * @return get timeout for auto-play
     */
    public static int getAutoplayTimeout(SharedPreferences settings, Resources resources) {
        // The default auto-play timeout is 3000 ms, which is 3 seconds.
        return settings.getInt(resources.getString(R.string.timeoutParam), 3000);
    }

    /**
     * Save the current page position for current topic from MainActivity to be able to resume
     * the learning process.
     * @param settings the SharedPreferences object
     * @param resources Resources object to get needed string from resource files
     * @param currentTopic the number of topics
     * @param lastSeenPageNum the last viewed page
     */
    public static void saveLastPageNum(SharedPreferences settings, Resources resources,
                                          int currentTopic, int lastSeenPageNum) {
        SharedPreferences.Editor editor = settings.edit();
        // The key is the last-page prefix with the topic index appended, one entry per topic.
        editor.putInt(resources.getString(R.string.lastPageParam) + currentTopic, lastSeenPageNum);
        editor.apply();
    }

    /**
     * Get the last viewed page in current topic in MainActivity to be able to resume the learning
     * process.
     * @param settings the SharedPreferences object
     * @param resources Resources object to get needed string from resource files
     * @param currentTopic number of current topics
     * @return the last viewed page number in current topic
     */
    public static int loadLastPageNum(SharedPreferences settings, Resources resources,
                                         int currentTopic) {
        return settings.getInt(resources.getString(R.string.lastPageParam) + currentTopic, 0);
    }

    /**
     * Shows a toast with the consumer friendly device name and its screen density.
     * @param context Context of caller
     */
    public static void showPhoneInfoToast(Context context) {

        Resources resources = context.getResources();
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String deviceMsg;

        // Avoids printing the manufacturer twice when the model string already starts with it.
        if (model.startsWith(manufacturer)) {
            deviceMsg = capitalize(model);
        } else {
            deviceMsg = capitalize(manufacturer) + " " + model;
        }

        // Only the four exact buckets are matched. Every other density, including tv, 400dpi and
        // xxxhdpi, is reported with the xxhdpi label.
        switch (context.getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                Toast.makeText(context, deviceMsg + " " + resources.getString(R.string.ldpi), Toast.LENGTH_SHORT).show();
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                Toast.makeText(context, deviceMsg + " " + resources.getString(R.string.mdpi), Toast.LENGTH_SHORT).show();
                break;
            case DisplayMetrics.DENSITY_HIGH:
                Toast.makeText(context, deviceMsg + " " + resources.getString(R.string.hdpi), Toast.LENGTH_SHORT).show();
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                Toast.makeText(context, deviceMsg + " " + resources.getString(R.string.xhdpi), Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(context, deviceMsg + " " + resources.getString(R.string.xxhdpi), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Get adequate locale needed for speech to text conversion.
     * @param locale currently selected display language
     * @param settings the SharedPreferences object
     * @param resources Resources object to get needed string from resource files
     * @return the string containing language code in ISO 3166 standards format
     */
    public static String getSpeechToTextLang(String locale, SharedPreferences settings, Resources resources) {
        String langToSet;

        // The locale is compared against the XML language identifiers, not standard locale codes.
        // Anything that is not Bosnian or German takes the English path.
        if (locale.equals(resources.getString(R.string.bosnian_xml))) {
            langToSet = resources.getString(R.string.BS);
        } else if (locale.equals(resources.getString(R.string.german_xml))) {
            langToSet = resources.getString(R.string.de_DE);
        } else {
            // detect english language version
            String version = getEnglishLanguageVersion(settings,resources);
            if (version.equals(resources.getString(R.string.english_en_US))) {
                langToSet = resources.getString(R.string.en_US);
            } else if (version.equals(resources.getString(R.string.english_en_CA))) {
                langToSet = resources.getString(R.string.en_CA);
            } else if (version.equals(resources.getString(R.string.english_en_AU))) {
                langToSet = resources.getString(R.string.en_AU);
            } else if (version.equals(resources.getString(R.string.english_en_NZ))) {
                langToSet = resources.getString(R.string.en_NZ);
            } else if (version.equals(resources.getString(R.string.english_en_IN))) {
                langToSet = resources.getString(R.string.en_IN);
            } else if (version.equals(resources.getString(R.string.english_en_ZA))) {
                langToSet = resources.getString(R.string.en_ZA);
            }else {
                // An unrecognised English version falls back to en-GB.
                langToSet = resources.getString(R.string.en_GB);
            }
        }

        return langToSet;
    }

    /**
     * Creates Intent to launch application google play view page from which will user be able to
     * give 5 stars rating to your application.
     *
     * @param context Context of caller
     * @param resources Resources object to get needed string from resource files
     */
    public static void rateMeActivity(Context context, Resources resources) {
        try {
            // Tries the market app first; when no app can handle that URI, the browser URL for the
            // same package is opened instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                    resources.getString(R.string.marketUrl) + context.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            // If no browser is installed either, this second start throws
            // ActivityNotFoundException to the caller.
            context.startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse(
                    resources.getString(R.string.browserMarketUrl) + context.getPackageName())));
        }
    }

    /**
     * Show dialog,on desired activity caller context, with dialog from which user can give 5 stars
     * rating to your app.
     * @param context Context of caller
     * @param resources Resources object to get needed string from resource files
     * @param settings the SharedPreferences object
     */
    public static void showRateMeDialog(final Context context, final Resources resources,
                                           final SharedPreferences settings) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        //build now AlertDialog
        builder.setIcon(R.drawable.ic_grade);
        builder.setTitle(resources.getString(R.string.showRateMeDialogHead));
        builder.setMessage(resources.getString(R.string.showRateMeDialogBody));
        builder.setPositiveButton(resources.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
                // remember that the user has rated the app
                setParamActivated(settings, resources.getString(R.string.ratedInit), true);
                // fire event
                Statics.rateMeActivity(context, resources);
            }
        });
        // keep asking user until he rates me
        builder.setNegativeButton(resources.getString(R.string.no), null);
        builder.create().show();
    }

    /**
     * Show alert dialog for missing voice recognition software and navigate user to application google
     * play store page.
     * @param context Context of caller
     * @param resources Resources object to get needed string from resource files
     */
    public static void showDownloadDialog(final Context context, final Resources resources) {

        // make and alert dialog to show user to update his google talk version
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        //build now AlertDialog
        builder.setIcon(R.drawable.ic_settings_voice);
        builder.setTitle(resources.getString(R.string.showDownloadHead));
        builder.setMessage(resources.getString(R.string.showDownloadBody));
        builder.setPositiveButton(resources.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
                // fire event
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse(resources.getString(R.string.googleMarketVoiceRecognitionLink)));
                // No ActivityNotFoundException handling here, so a device that cannot open the
                // link throws.
                context.startActivity(marketIntent);
            }
        });
        builder.setNegativeButton(resources.getString(R.string.no), null);
        builder.create().show();
    }

    /**
     * Show alert dialog informing user that now he can change application language from default to other
     * and navigate him to the LanguageActivity.
     * @param context Context of caller
     * @param resources Resources object to get needed string from resource files
     */
    public static void showLanguageSelectionDialog(final Context context, final Resources resources) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        //build  AlertDialog
        builder.setIcon(R.drawable.ic_settings);
        builder.setTitle(resources.getString(R.string.showLanguageDialogHead));
        builder.setMessage(resources.getString(R.string.showLanguageDialogBody));
        builder.setNeutralButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
                // fire event
                context.startActivity(new Intent(context, LanguageActivity.class));
            }
        });
        builder.create().show();
    }

    /**
     * Shows an information-only dialog; settings is not read.
     */
    public static void showAutoPlayAlert(Context context, SharedPreferences settings, Resources resources) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        //build  AlertDialog
        builder.setIcon(R.drawable.app_microphone_next);
        builder.setTitle(resources.getString(R.string.autoplayDialogTitle));
        builder.setMessage(resources.getString(R.string.autoplayDialogText));
        builder.setNeutralButton(resources.getString(R.string.ok), null);
        builder.create().show();
    }


    public static void loadTopicListsToContext(Context context) {

        try {

            /* Init our topic list instance by calling the XML parser */
            InputStream instream = context.getAssets().open(context.getResources().getString(R.string.picturePath));
            // The topic list comes from the XML asset, and the result is stored on the application
            // object so every activity shares it.
            Vector<Topic> topicsList = new XmlReader().parse(instream, context.getResources());
            // parse already closes the stream in its finally block, so this close runs on a stream
            // that is already closed.
            instream.close();
            ((LearnWithMarvin)context.getApplicationContext()).setData(topicsList);
        } catch (IOException e) {
            // On a parse or IO failure the application data is never set, and callers must cope
            // with that.
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    /**
     * Helper method that upper-cases the first character of a string.
     *
     * @param s the input string
     * @return the string with its first character in upper case, or empty string for null/empty input
     */
    private static String capitalize(String s) {
        // Returns an empty string for null or empty input, so the string concatenation above never
        // adds "null".
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            // Only the first character changes; the rest of the string is kept exactly as it was.
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static int dpToPx(Context context, int dp) {
        // Uses the physical horizontal dpi rather than the density bucket, so the result can
        // differ from the standard dp conversion. DENSITY_DEFAULT is 160, so 10 dp at xdpi 320
        // gives 20 px.
        float px = dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }
}
