/*
 * Turns decrypted text back into objects using the type code and classes in a TypeInfo, as
 * recorded by HawkImpl.put. Code '0' parses the text directly as firstClass. Codes '1', '2' and
 * '3' first parse it as a List, Map or Set through the type tokens. Each element is then turned
 * back into text and parsed again as its recorded class. Any other code returns null.
 */
package storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import conversion.TextConverter;
import parsing.Parser;

public final class Serializer
{
    public final Parser parser;

    public Serializer(Parser parser) {
        // Checked here because every type code branch of deserialize goes through the parser.
        if (parser == null) {
            throw new NullPointerException("Parser should not be null");
        } else {
            this.parser = parser;
        }
    }

    public final <T> T deserialize(String serializedText, TypeInfo typeInfo){
        Class firstType = typeInfo.firstClass;
        Class secondType = typeInfo.secondClass;

        Object object = null;
        switch (typeInfo.typeCode) {
            case '0': {
                object = this.parser.fromText(serializedText, firstType);
            } break;

            case '1': {
                // A null element class, which get produces for an empty list or an unknown class
                // name, gives a new empty ArrayList without parsing the text.
                if(firstType == null) {
                    object = new ArrayList<>();
                } else {
                    List genericList = (List) this.parser.fromText(serializedText, new ListTypeToken().type);

                    // Elements are replaced in place. For example, a loosely typed element at
                    // index 0 is turned into text, parsed as firstClass and stored back at index
                    // 0.
                    for(int i = 0; i < genericList.size(); ++i) {
                        Object item = genericList.get(i);
                        String serialized = ((TextConverter) this.parser.converter).toText(item);
                        Object deserialize = this.parser.fromText(serialized, firstType);
                        genericList.set(i, deserialize);
                    }
                    object = genericList;
                }
            } break;

            case '2': {
                final Map<Object, Object> objectHashMap = new HashMap<>();

                // Both the key and value classes are needed, otherwise the empty HashMap is
                // returned. Keys that become equal after re-parsing collapse into one entry, and
                // the later one wins.
                if (firstType != null && secondType != null)
                {
                    Map<?, ?> genericMap = (Map<?, ?>) this.parser.fromText(serializedText, new MapTypeToken().type);
                    for (Map.Entry<?, ?> entry : genericMap.entrySet())
                    {
                        Object key = ((TextConverter) this.parser.converter).toText(entry.getKey());
                        Object deserializedKey = this.parser.fromText((String) key, firstType);
                        Object val = ((TextConverter) this.parser.converter).toText(entry.getValue());
                        Object deserializedValue = this.parser.fromText((String) val, secondType);
                        objectHashMap.put(deserializedKey, deserializedValue);
                    }

                }
                object = objectHashMap;
            } break;

            case '3': {
                Set<Object> objectHashSet = new HashSet<>();

                // Elements that become equal after re-parsing are added only once, so the result
                // can hold fewer items than the stored set.
                if (firstType != null)
                {
                    Set<?> genericSet = (Set<?>) this.parser.fromText(serializedText, new SetTypeToken().type);
                    for (Object setElement : genericSet)
                    {
                        String serialized = ((TextConverter) this.parser.converter).toText(setElement);
                        Object deserializedSetObj = this.parser.fromText(serialized, firstType);
                        objectHashSet.add(deserializedSetObj);
                    }
                }
                object = objectHashSet;
            } break;
        }
        // Unchecked cast, so a type mismatch shows up as ClassCastException where the caller uses
        // the result.
        return (T) object;
    }
}
