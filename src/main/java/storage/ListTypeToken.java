/*
 * Empty subclass whose type field is passed to the parser in Serializer's list branch.
 */
package storage;

import java.util.List;

import reflection.GenericType;

public final class ListTypeToken extends GenericType<List<Object>> {

}
