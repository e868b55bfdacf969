package com.quanotro.mrm.repository.message;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.changes.ChangeListMessage;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.util.UberUtil;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Properties;

/**
 * The MessageUtil class looks up descriptions of changes/errors/warnings from the properties files.
 */
public class MessageUtil {

    private static final String CHANGE_DESCRIPTION_MESSAGE_FILE = "change_descriptions.properties";
    private static final String CHANGE_ERROR_MESSAGE_FILE = "change_errors.properties";
    private static final String CHANGELIST_MESSAGE_FILE = "changelist_messages.properties";
    private static final Properties VALIDATION_MESSAGES;
    private static final Properties CHANGE_DESCRIPTION_MESSAGES;
    private static final Properties CHANGE_ERROR_MESSAGES;
    private static final Properties CHANGELIST_MESSAGES;

    static {
        // All four tables exist before any file is read, so each stays non-null even when its file
        // fails to load and a lookup then falls back to placeholder text.
        VALIDATION_MESSAGES = new Properties();
        CHANGE_DESCRIPTION_MESSAGES = new Properties();
        CHANGE_ERROR_MESSAGES = new Properties();
        CHANGELIST_MESSAGES = new Properties();
        loadMessages();
    }

    /**
     * Loads the messages from the property files.
     */
    public static void loadMessages() {
        // Each file has its own try block, so an IOException on one file does not stop the later
        // files from loading.
        try {
            InputStream inputStream = MessageUtil.class.getResourceAsStream("metadata_validation.properties");
            VALIDATION_MESSAGES.load(inputStream);
            inputStream.close();

            //  The validation messages are of the form "TYPE|some message".
            //  We only want to display the "some message"
            Iterator it = VALIDATION_MESSAGES.keySet().iterator();
            while (it.hasNext()) {
                String errId = (String) it.next();
                // Keeps only the text after the first '|'. For example, "ERROR|Bad {0}" becomes
                // "Bad {0}", and anything after a second '|' is dropped.
                VALIDATION_MESSAGES.put(errId, VALIDATION_MESSAGES.getProperty(errId).split("\\|")[1]);
            }
        } catch (IOException e) {
            // do nothing
        }

        try  {
            InputStream inputStream = MessageUtil.class.getResourceAsStream(CHANGE_DESCRIPTION_MESSAGE_FILE);
            CHANGE_DESCRIPTION_MESSAGES.load(inputStream);
            inputStream.close();
        } catch (IOException e) {
            // do nothing
        }

        try  {
            InputStream inputStream = MessageUtil.class.getResourceAsStream(CHANGE_ERROR_MESSAGE_FILE);
            CHANGE_ERROR_MESSAGES.load(inputStream);
            inputStream.close();
        } catch (IOException e) {
            // do nothing
        }

        try {
            InputStream inputStream = MessageUtil.class.getResourceAsStream(CHANGELIST_MESSAGE_FILE);
            CHANGELIST_MESSAGES.load(inputStream);
            inputStream.close();
        } catch (IOException e) {
            // do nothing
        }
    }

    /**
     * Produces a message description of a validation error.
     * @param error validation error to be described
     * @return a human readable description
     */
    public static String getValidationMessage(ValidationError error) {
        // This goes through getMessage, so the result starts with the error id.
        return getMessage(VALIDATION_MESSAGES, error.getErrorId(), error.getParameters().toArray());
    }

    /**
     * Produces a message description of a change.
     * @param change change to be described
     * @return a human readable description
     */
    public static String getChangeDescription(Change change) {
        if (change == null) {
            return "";
        }
        // find change message
        String text = CHANGE_DESCRIPTION_MESSAGES.getProperty(change.getChangeId());
        if (text == null) {
            // An unknown change id gives a marker with no parameters filled in.
            return "??? " + change.getChangeId() + "???";
        }
        // fill in parameters
        return MessageFormat.format(text, (Object[]) change.getDescriptionParameters());
    }

    /**
     * Produces a message description of a change error.
     * @param error error to be described
     * @return a human readable description
     */
    public static String getChangeMessage(ChangeError error) {
        // find change message
        String id = "";
        // The key is "actionId.errorId", with either part left out when it is null. For example,
        // "ADD" and "E1" give "ADD.E1".
        if (error.getActionId() != null) {
            id += error.getActionId() + ".";
        }
        if (error.getErrorId() != null) {
            id += error.getErrorId();
        }
        String text = CHANGE_ERROR_MESSAGES.getProperty(id);
        if (text == null) {
            // The fallback keeps {0} to {2}, so the first three parameters still appear for an
            // unknown key.
            text = "??? " + id + " ??? {0} {1} {2}";
        }
        // fill in parameters
        text = MessageFormat.format(text, error.getParameters().toArray());
        // append the change header
        if (!UberUtil.safeEqual(error.getChangeHeader(), "")) {
            // The header is added after formatting, so braces in it are not read as MessageFormat
            // placeholders.
            text += " (" + error.getChangeHeader() + ")";
        }
        return text;
    }

    /**
     * Produces a message description of a changelist message.
     * @param message the message to be described
     * @return a human readable description
     */
    public static String getChangeListMessage(ChangeListMessage message) {
        // find change message
        String text = CHANGELIST_MESSAGES.getProperty(message.getMessageId());
        if (text == null) {
            // This fallback has no placeholders, so the message parameters do not appear in the
            // result.
            text = "????";
        }
        // fill in parameters
        text = MessageFormat.format(text, message.getParameters().toArray());
        return text;
    }

    /**
     * The id is prefixed before formatting, so it becomes part of the MessageFormat pattern. For
     * example, id "V1", text "Bad {0}" and args ["X"] give "V1 Bad X".
     */
    private static String getMessage(Properties properties, String id, Object[] args) {
        String text = properties.getProperty(id);
        if (text == null) {
            text = "???? {0} {1} {2}";
        }
        // prefix the message id
        text = id + " " + text;
        // fill in parameters
        text = MessageFormat.format(text, args);
        return text;
    }
}
