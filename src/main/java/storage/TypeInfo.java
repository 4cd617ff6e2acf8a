/*
 * Carries the type code and the first and second classes that Serializer.deserialize switches on.
 * Either class may be null when get could not resolve it.
 */
package storage;

public final class TypeInfo
{
	public final Class firstClass;
	public final Class secondClass;
	public final char  typeCode;

	public TypeInfo(char typeCode, String cipherText, Class first, Class second)
	{
		firstClass = first;
		secondClass = second;
		this.typeCode = typeCode;
	}
}
