/*
 * Empty subclass whose type field is passed to the parser in Serializer's set branch.
 */
package storage;

import java.util.Set;

import reflection.GenericType;

public final class SetTypeToken extends GenericType<Set<Object>> {

}
