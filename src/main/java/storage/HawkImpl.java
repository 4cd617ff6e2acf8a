/*
 * Stores Serializable values in SharedPreferences as encrypted text tagged with type information,
 * and reads them back as typed objects. put turns the value into text with the serializer's
 * TextConverter and encrypts it with the key as keyString. It then prefixes the value's runtime
 * class names and a type code and commits one string. get splits that string, resolves the class
 * names, decrypts the rest and passes the text with a TypeInfo to Serializer.deserialize. The
 * constructor must fill in every missing part from the HawkBuilder before either method runs.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.navigation.s_2;

import com.google.android.gms.internal.ads.de_2;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import conversion.TextConverter;
import crypto.DefaultEncryption;
import parsing.Parser;

public final class HawkImpl implements Hawk
{
    public final Encryption encryption;
    public final PrefsStorage storage;
    public final Serializer serializer;
    public final LoggerHolder loggerHolder;
    public final Logger helper;

    public HawkImpl(HawkBuilder hawkBuilder)
    {
        // Each default is assigned into the builder field before being copied here, so afterwards
        // the builder holds exactly the parts this instance uses.
        if (hawkBuilder.encryption == null) {
            Context ctx = hawkBuilder.context;
            final DefaultEncryption availability = new DefaultEncryption(ctx);
            hawkBuilder.encryption = availability;
            // Fall back to the plain implementation when the default one cannot be used
            if (!availability.isAvailable()) {
                hawkBuilder.encryption = new s_2();
            }
        }
        this.encryption = hawkBuilder.encryption;

        if (hawkBuilder.storage == null) {
            Context ctx = hawkBuilder.context;
            hawkBuilder.storage = new PrefsStorage(ctx);
        }
        this.storage = hawkBuilder.storage;

        // A supplied serializer takes precedence over a supplied parser. The parser only matters
        // when a new Serializer is built, and it defaults to a Parser around a new TextConverter.
        if (hawkBuilder.serializer == null) {
            if (hawkBuilder.parser == null) {
                TextConverter converter = new TextConverter();
                hawkBuilder.parser = new Parser(converter);
            }
            Parser hwkParser = hawkBuilder.parser;
            hawkBuilder.serializer = new Serializer(hwkParser);
        }
        this.serializer = hawkBuilder.serializer;

        // When both are absent, a single new de_2 is created here and reused at the helper step
        // below, so the LoggerHolder and the helper field share it.
        if (hawkBuilder.loggerHolder == null) {
            if (hawkBuilder.helper == null) {
                hawkBuilder.helper = new de_2();
            }
            de_2 helper = hawkBuilder.helper;
            hawkBuilder.loggerHolder = new LoggerHolder(helper);
        }
        this.loggerHolder = hawkBuilder.loggerHolder;

        // Still null here only when a LoggerHolder was supplied without a helper.
        if (hawkBuilder.helper == null)
        {
            hawkBuilder.helper = new de_2();
        }
        this.helper = hawkBuilder.helper;

        this.encryption.getClass();
        this.checkHelper();
    }

    @Override
    public final Object get(String key)
    {
        checkHelper();

        Object result = null;
        // A null key, a missing entry, a decrypt that throws or returns null, or a deserialize
        // that throws all leave result null, which the end of the method turns into "".
        if (key == null) {
            checkHelper();
        } else {
            SharedPreferences prefs = storage.prefs;
            String pref = prefs.getString(key, null);

            checkHelper();
            if (pref == null) {
                checkHelper();
            } else {
                LoggerHolder loggerHolder = this.loggerHolder;
                loggerHolder.getClass();
                // Depends on the layout put writes: tokens[0] and tokens[1] are class names,
                // tokens[2] starts with the type code, and the last token holds @ and the cipher
                // text. For example, "java.lang.String##1V@X" splits into "java.lang.String", ""
                // and "1V@X", which gives code '1' and no second class.
                String[] tokens = pref.split("#");
                char dataType = tokens[2].charAt(0);
                String classAName = tokens[0];
                Class firstType = null;
                if (classAName != null && classAName.length() != 0) {
                    // An unknown class name is swallowed and leaves the type null. For codes '1'
                    // to '3', Serializer then returns an empty collection.
                    try {
                        firstType = Class.forName(classAName);
                    } catch (ClassNotFoundException classException) {
                        Logger logger = loggerHolder.logger;
                        classException.getMessage();
                        logger.getClass();
                    }
                }
                Class secondType = null;
                classAName = tokens[1];
                if (classAName != null && classAName.length() != 0) {
                    try {
                        secondType = Class.forName(classAName);
                    } catch (ClassNotFoundException classException) {
                        Logger logger = loggerHolder.logger;
                        classException.getMessage();
                        logger.getClass();
                    }
                }
                String type = tokens[tokens.length - 1];
                int delimiter = type.indexOf('@');
                if (delimiter == -1) {
                    // This one propagates out of get, unlike the decrypt and deserialize failures
                    // below, which are caught.
                    throw new IllegalArgumentException("Text should contain delimiter");
                }
                // the encrypted text follows the delimiter
                String cipherText = type.substring(delimiter + 1);
                TypeInfo typeInfo2 = new TypeInfo(dataType, cipherText, firstType, secondType);
                checkHelper();

                String decrypt = null;
                try {
                    // The key passed as keyString is the same one put used to encrypt this entry.
                    decrypt = this.encryption.decrypt(key, cipherText);
                    checkHelper();
                } catch (Exception decryptException) {
                    String exception = decryptException.getMessage();
                    checkHelper();
                }

                if (decrypt == null) {
                    checkHelper();
                } else {
                    try {
                        result = this.serializer.deserialize(decrypt, typeInfo2);

                        Objects.toString(result);
                        checkHelper();
                    } catch (Exception deserializeException) {
                        checkHelper();
                    }
                }
            }
        }

        // "" stands for no value, and Hawk.get maps it back to the caller's default.
        if (result == null) {
            result = "";
            return result;
        }

        return result;
    }

    @Override
    public final boolean put(Serializable value, String key) {
        // A null value throws NullPointerException at value.toString().
        androidx.appcompat.widget.m_2.c(key, "Key");
        value.toString();
        checkHelper();

        // Returns false when the converter gives null, when encryption throws or returns null, or
        // when commit fails.
        String serialize = ((TextConverter) this.serializer.parser.converter).toText(value);

        checkHelper();

        if(serialize == null) {
            checkHelper();
            return false;

        } else {
            String cipherText = null;
            try {
                cipherText = this.encryption.encrypt(key, serialize);
                checkHelper();
            } catch (Exception encryptException) {
                encryptException.printStackTrace();
            }
            if(cipherText == null) {
                checkHelper();
                return false;
            } else {

                LoggerHolder loggerHolder = this.loggerHolder;
                loggerHolder.getClass();
                if (cipherText.trim().length() == 0) {
                    throw new NullPointerException("Cipher text should not be null or empty");
                } else {
                    String firstType = null;
                    String secondType = null;
                    char dataType = '0';
                    // The code and class names come from the runtime value: List gives '1', Map
                    // gives '2', Set gives '3' and anything else gives '0'. Only the first element
                    // or first map entry is inspected, and on read every element is parsed as that
                    // class.
                    if ( (List.class.isAssignableFrom(value.getClass())) ){
                        dataType = '1';
                        List<?> list = (List) value;
                        // An empty list records "", which get resolves to a null class, and
                        // Serializer then answers a new empty ArrayList.
                        firstType = (list.isEmpty()) ? "" : list.get(0).getClass().getName();
                        secondType = "";
                    }else if ( Map.class.isAssignableFrom(value.getClass()) ){
                        dataType = '2';
                        Map<?, ?> map = (Map) value;
                        firstType = "";
                        secondType = "";
                        if (!map.isEmpty())
                        {
                            Iterator<?> itMap = map.entrySet().iterator();
                            if (itMap.hasNext())
                            {
                                Map.Entry<?,?> firstEntry = (Map.Entry<?,?>) itMap.next();
                                Object keyObj = firstEntry.getKey();
                                firstType = keyObj.getClass().getName();
                                Object element = firstEntry.getValue();
                                secondType = element.getClass().getName();
                            }
                        }
                    }else if ( Set.class.isAssignableFrom(value.getClass()) ) {
                        dataType = '3';
                        Set<?> set = (Set<?>) value;
                        firstType = "";
                        secondType = "";
                        if (!set.isEmpty())
                        {
                            Iterator<?> itSet = set.iterator();
                            if (itSet.hasNext())
                            {
                                Object obj = itSet.next();
                                firstType = obj.getClass().getName();
                            }
                        }
                    }else{
                        // For a String value the stored text is java.lang.String##0V@ followed by
                        // the cipher text, which get reads back with '0' as the code.
                        firstType = value.getClass().getName();
                        secondType = "";
                    }
                    // stored as firstType#secondType#<type code>V@cipherText
                    String stringType = "" + firstType + '#' + secondType + '#' + dataType + 'V' + '@' + cipherText;

                    checkHelper();

                    if(stringType == null) {
                        checkHelper();
                        return false;
                    }
                    PrefsStorage storage = this.storage;
                    storage.getClass();
                    // commit writes synchronously and returns whether it succeeded, and that
                    // becomes put's result.
                    if (storage.prefs.edit().putString(key, stringType).commit()) {
                        checkHelper();
                        return true;
                    }
                    checkHelper();
                    return false;
                }
            }
        }
    }

    /**
     * Only calls getClass on helper and neither reads nor returns anything, so get and put results
     * do not depend on these calls.
     */
    public final void checkHelper() {
        this.helper.getClass();
    }
}
