package com.mellalor.Copy2SIM;

import static java.lang.System.lineSeparator;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Helper {

    /**
     * Trims every line and rejoins the lines with the platform line separator, so the result
     * always ends with one extra separator: "A\nB" becomes "A\nB\n". Split limit -1 keeps trailing
     * empty lines. On any exception the input is returned unchanged.
     */
    private static String trimOneVcard(String oneVcard)
    {
        try {
            //Split the string using newline as the delimiter
            String[] lines = oneVcard.split(lineSeparator(),-1);
            StringBuilder trimmedOnVcard =  new StringBuilder();
            // Iterate through each line and append it after trimming
            for (String line : lines) {
                // Trim any leading/trailing white spaces
                String trimmedLine = line.trim();
                trimmedOnVcard.append(trimmedLine).append(lineSeparator());
            }

            return trimmedOnVcard.length() > 0 ? trimmedOnVcard.toString() : oneVcard;
        }catch ( Exception ex)
        {
            Log.e("trimOneVcard", "ERR: ", ex);
        }

        return oneVcard;
    }

    //export the vCards of all phone contacts into the given file, skipping duplicated vCards.
    public static void exportContactsToVcardFile(Context m_context, Uri vcardDocfileUri) {
        Cursor cursor = null;
        OutputStream outputStream = null;
        try {
            Uri contactsUri  = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

            // 使用Set来保存已经添加过的VCARD卡，过滤重复的VCARD卡
            Set<String> addedVCards = new HashSet<>();

            cursor = m_context.getContentResolver().query(contactsUri,
                    null, null, null, null);
            // A null cursor returns before the output file is opened, so nothing is written.
            if (cursor == null) {
                return;
            }

            outputStream = m_context.getContentResolver().openOutputStream(vcardDocfileUri);
            byte[] buffer = null;
            InputStream in =null;
            StringBuilder vcardBuilder = new StringBuilder();
            String arrStr;
            int  lastIndxOfVCard;
            //remove the duplicated vCard entries.
            while (cursor.moveToNext()) {
                String currentVCardData = "";
                String lookupKey = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Contactables.LOOKUP_KEY));
                Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI,
                        lookupKey);

                // Asks the contacts provider to drop duplicate entries inside this one contact's
                // vCard; duplicates across rows are handled by the set.
                uri = uri.buildUpon()
                        .appendQueryParameter("remove_duplicate_entries", "true")
                        .build();

                AssetFileDescriptor fileDescriptor = m_context.getContentResolver().openAssetFileDescriptor(uri, "r");
                in = fileDescriptor.createInputStream();

                // Reads the whole stream to its end, so the returned buffer already holds the full
                // vCard text.
                buffer = readVcardBytes(in);
                in.read(buffer);
                in.close();
                arrStr = new String(buffer);
                vcardBuilder.append(arrStr);

                int bIdx =0;
                String rest ="";
                // skip the charactors out side vcard package,especially for the empty notes fields.
                while( (rest = vcardBuilder.substring(bIdx )).indexOf("END:VCARD") != -1 ) {
                    // The end index is just past the marker: if END:VCARD starts at 40 of the rest,
                    // the piece is characters 0..48 of the rest, and the next rest starts 50 further on.
                    lastIndxOfVCard = rest.indexOf("END:VCARD") + "END:VCARD".length();
                    bIdx += lastIndxOfVCard;

                    currentVCardData = rest.substring(0, lastIndxOfVCard);
                    if (!addedVCards.contains(currentVCardData)) {
                        // Add the vCard string to the set and include it in the combined vCard
                        addedVCards.add(currentVCardData);
                        outputStream.write(currentVCardData.getBytes());
                        outputStream.write(lineSeparator().getBytes());
                    }
                    bIdx++;

                    if (bIdx >= vcardBuilder.length())
                        break;
                }

                // Text after the last END:VCARD is dropped here, not carried over to the next
                // contact.
                vcardBuilder  = new StringBuilder();    //empty the vcardBuilder for new vCard
            }
        } catch (Exception ex) {
            Log.e("writeVcard4Phone", "ERR: ", ex);
        } finally {
            try {
                if (cursor != null) cursor.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException ex) {
                Log.e("writeVcard4Phone", "ERR: ", ex);
            }
        }
    }

    /**
     * Builds one vCard 3.0 with FN and a single TEL. A phone type other than home, mobile and work
     * gets an untyped TEL. Each entry ends with a blank line.
     */
    public static StringBuffer generateVcardEntry(MyContact contact)
    {
        // Create a StringBuffer to hold the vCard data
        StringBuffer vCardList = new StringBuffer();

        vCardList.append("BEGIN:VCARD").append(lineSeparator());
        vCardList.append("VERSION:3.0").append(lineSeparator());
        vCardList.append("FN;CHARSET=UTF-8:").append(contact.name()).append(lineSeparator());
        // Add phone.
        if (contact.phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
            vCardList.append("TEL;TYPE=HOME,VOICE:").append(contact.phone).append(lineSeparator());
        else if (contact.phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
            vCardList.append("TEL;TYPE=WORK,VOICE:").append(contact.phone).append(lineSeparator());
        else if (contact.phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
            vCardList.append("TEL;TYPE=CELL,VOICE:").append(contact.phone).append(lineSeparator());
        else
            vCardList.append("TEL;VOICE:").append(contact.phone).append(lineSeparator());

        vCardList.append("END:VCARD").append(lineSeparator());
        vCardList.append(lineSeparator());

        return vCardList;
    }

    //write the vCards of the given contacts into the given file.
    public static void exportsimContactsToVcardFile(Context m_context, Uri filePath, List<MyContact> contactList ) {
        try (OutputStream outputStream = m_context.getContentResolver().openOutputStream(filePath)) {

            // Create a StringBuilder to hold the vCard data
            StringBuilder vCardList = new StringBuilder();

            // Generate the vCard entries of the contacts.
            for (int i = 0; i< contactList.size(); i++ ) {
                MyContact contact = contactList.get(i);
                if( contact!= null) {
                    vCardList.append(generateVcardEntry(contact));

                    // write the collected vCards into the file in chunks
                    if (i% 49 == 0)  {
                        outputStream.write(vCardList.toString().getBytes());
                        // Create a new StringBuilder to hold the vCard data
                        vCardList = new StringBuilder();
                    }
                }
            }

            // Writes whatever is left after the last flush.
            if (vCardList.length()>0)
                outputStream.write(vCardList.toString().getBytes());
        } catch (Exception ex) {
            Log.e("writeVcard4SIMC", "ERR: ", ex);
        }

    }

    /**
     * Reads in 12 KiB pieces until read returns -1. A null stream gives null. The stream is not
     * closed here; closing stays with the caller.
     */
    public static byte[] readVcardBytes(InputStream is) throws IOException {

        if (is == null) {
            return null;
        }

        final int bufferSize = 12 * 1024;
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final byte[] bytes = new byte[bufferSize];
        while (true) {
            final int amountRead = is.read(bytes);
            if (amountRead == -1) {
                break;
            }
            baos.write(bytes, 0, amountRead);
        }
        return baos.toByteArray();
    }

    /**
     * All whitespace is removed first, so "BEGIN: VCARD" passes. The text must start with
     * BEGIN:VCARD and contain END:VCARD anywhere. Null input ends up in the catch and returns
     * false.
     */
    public static boolean checkVcard( String instr)
    {
        try {
            // Use regular expression to find and replace all whitespace characters in the string
            String vCardData = instr.replaceAll("\\s+", "");


            if (vCardData.indexOf("BEGIN:VCARD") != 0)
                return false;

            if (!vCardData.contains("END:VCARD") )
                return false;

        }catch(Exception ex){
            return false;
        }
        return true;
    }

    /**
     * Writes the contacts to "yyyyMMdd_HHmmss.vcf" in the app files dir and returns a FileProvider
     * URI whose authority is the package name plus ".provider". Two calls in the same second write
     * to the same file. A null or empty list, or a failed write, returns null.
     */
    public static Uri saveSelectContacts2File(Context m_context, ArrayList<MyContact> selectedContacts)
    {
        if (null != selectedContacts && !selectedContacts.isEmpty()) {
            // Get the current date and time
            Date currentDate = new Date();
            // Define the date and time format pattern
            String dateTimePattern = "yyyyMMdd_HHmmss";
            // Create a SimpleDateFormat object with the specified pattern
            SimpleDateFormat sdf = new SimpleDateFormat(dateTimePattern);

            // Format the current date and time using the pattern
            String formattedDate = sdf.format(currentDate);

            String filename = m_context.getFilesDir() + "/" + formattedDate + ".vcf";
            Uri fileUri = FileProvider.getUriForFile(
                    m_context,
                    m_context.getPackageName() + ".provider",
                    new File(filename));


            try (OutputStream outputStream = m_context.getContentResolver().openOutputStream(fileUri)) {

                // Create a StringBuilder to hold the vCard data
                StringBuilder vCardList = new StringBuilder();

                // Generate the vCard entries of the selected contacts.
                for (int i = 0; i < selectedContacts.size(); i++) {
                    MyContact contact = selectedContacts.get(i);
                    if (contact != null) {
                        vCardList.append(generateVcardEntry(contact));

                        // write the collected vCards into the file in chunks, or when they get too big
                        if (i % 99 == 0 || vCardList.length() > 250 * 1024) {
                            outputStream.write(vCardList.toString().getBytes());
                            // Create a new StringBuilder to hold the vCard data
                            vCardList = new StringBuilder();
                        }
                    }
                }

                if (vCardList.length() > 0)
                    outputStream.write(vCardList.toString().getBytes());
            } catch (Exception ex) {
                Log.e("writeVcard4SIMC", "ERR: ", ex);
                return null;
            }

            return fileUri;
        }
        return null;
    }

}
