/*
 * Empty subclass whose type field is passed to the parser in Serializer's map branch.
 */
package storage;

import java.util.Map;

import reflection.GenericType;

public final class MapTypeToken extends GenericType<Map<Object, Object>> {

}
