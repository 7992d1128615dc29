/*
 * Converts objects to and from byte arrays with Java's built-in serialization, returning null
 * instead of throwing when reading or writing fails.
 */
package com.android.gd.engine.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class droSerializable implements Serializable
{
	public static Object DeserializeObject(byte[] value)
	{

		Object obj = null;

		try
		{
			ByteArrayInputStream bin = new ByteArrayInputStream(value);

			ObjectInputStream oin = new ObjectInputStream(bin);

			obj = oin.readObject();

			oin.close();
		}
		catch (ClassNotFoundException cfe)
		{
			obj = null;
		}
		catch (IOException e)
		{
			obj = null;
		}

		return obj;
	}

	/**
	 * The stream is closed before toByteArray so its buffered data reaches bout. An object that
	 * cannot be serialized raises NotSerializableException, which is an IOException, so the result
	 * is null.
	 */
	public static byte[] SerializeObject(Object obj)
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		ObjectOutputStream oout;

		byte[] result = null;

		try
		{
			oout = new ObjectOutputStream(bout);

			oout.writeObject(obj);

			oout.close();

			result = bout.toByteArray();
		}
		catch (IOException e)
		{
			System.out.println("ERROR" + e.toString());
		}

		return result;
	}
}
