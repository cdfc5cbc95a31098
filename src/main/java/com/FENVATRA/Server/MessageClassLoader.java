package com.FENVATRA.Server;

import com.FENVATRA.util.Socket.PackageSocket_Score;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Class loader for ObjectSerializationCodecFactory: MINA looks up every class named in a received
 * stream through it, and it gives only the classes that a Message carries. Any other class is
 * refused, so the other end cannot make this one build objects of its choosing.
 */
public class MessageClassLoader extends ClassLoader {

	private static final Set<String> MESSAGE_CLASSES = new HashSet<String>(Arrays.asList(
			Message.class.getName(), Message.msgType.class.getName(), Enum.class.getName(),
			PackageSocket_Score.class.getName(), File.class.getName(), ArrayList.class.getName(),
			EnumMap.class.getName(), Server_Subject_Send_Questions.question_info.class.getName()));

	public MessageClassLoader() {
		super(Message.class.getClassLoader());
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		if (!MESSAGE_CLASSES.contains(name)) {
			// not a ClassNotFoundException: MINA retries that one with the default class loader
			throw new SecurityException(name + " is not carried by a Message");
		}
		return super.loadClass(name, resolve);
	}
}
