/*
 * Keeps agent settings in public fields and saves them as properties in .aplagent under the user's
 * home directory, using reflection so subclasses can add settings just by declaring more public
 * fields. Construction loads saved values, and every setString writes all settings back. Only
 * primitive and String fields take part in listing, loading and storing, while fillFrom copies
 * every public field between two objects of the same class.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.Vector;

public class AgentParams {
	public boolean  debug = false;
	public String debugFilePrefix;

	public boolean askPermissionToAct = false;
	public boolean  verboseIteration = true;

	public AgentParams() {
		load();
	}

	/**
	 * These are exactly the types setString can convert from text; fields of other types are left
	 * out of list, load and store.
	 */
	private boolean isAllowed(Field field) {
		if (field.getType() == Boolean.TYPE)
			return true;
		if (field.getType() == Integer.TYPE)
			return true;
		if (field.getType() == Short.TYPE)
			return true;
		if (field.getType() == Long.TYPE)
			return true;
		if (field.getType() == Byte.TYPE)
			return true;
		if (field.getType() == Character.TYPE)
			return true;
		if (field.getType() == Float.TYPE)
			return true;
		if (field.getType() == Double.TYPE)
			return true;
		if (field.getType() == String.class)
			return true;
		return false;
	}

	public void fillFrom(AgentParams agentParams) {
		// Requires the very same runtime class, so a base AgentParams is not copied into a
		// subclass or the other way round.
		if (agentParams == null || agentParams.getClass() != getClass())
			return;
		// getFields includes inherited public fields and fields of types isAllowed rejects.
		Field[] fields = getClass().getFields();
		for (int i=0; i<fields.length; i++) {
			try {
				fields[i].set(this, fields[i].get(agentParams));
			}
			catch (IllegalAccessException exc) {
				exc.printStackTrace();
			}
		}
	}

	public Vector list() {
		Vector list = new Vector();
		Field[] fields = getClass().getFields();
		for (int i=0; i<fields.length; i++) {
			if (isAllowed(fields[i]))
				list.add(fields[i].getName());
		}
		return list;
	}

	public boolean isBoolean(String name) {
		try {
			Field field = getClass().getField(name);
			return
				field.getType() == Boolean.TYPE;
		}
		catch (NoSuchFieldException exc) {
		}
		catch (SecurityException exc) {
		}
		return false;
	}

	public String getString(String name) {
		try {
			Field field = getClass().getField(name);
			if (field.get(this) != null)
				return field.get(this).toString();
			return "";  // null is stored as ""
		}
		catch (NoSuchFieldException exc) {
		}
		catch (SecurityException exc) {
		}
		catch (IllegalAccessException exc) {
		}
		return "";
	}

	public void setString(String name, String value) {
		try {
			Field field = getClass().getField(name);
			// Boolean parsing gives true only for "true" in any letter case; any other text gives
			// false.
			if (field.getType() == Boolean.TYPE)
				field.setBoolean(this, new Boolean(value).booleanValue());
			else if (field.getType() == Integer.TYPE) {
				// A value that fails to parse throws NumberFormatException out of this method and
				// skips store; an empty value for a char field throws
				// StringIndexOutOfBoundsException.
				field.setInt(this, Integer.parseInt(value));
			}
			else if (field.getType() == Short.TYPE) {
				field.setShort(this, Short.parseShort(value));
			}
			else if (field.getType() == Long.TYPE) {
				field.setLong(this, Long.parseLong(value));
			}
			else if (field.getType() == Byte.TYPE) {
				field.setByte(this, Byte.parseByte(value));
			}
			else if (field.getType() == Character.TYPE) {
				field.setChar(this, value.charAt(0));
			}
			else if (field.getType() == Float.TYPE) {
				field.setFloat(this, Float.parseFloat(value));
			}
			else if (field.getType() == Double.TYPE) {
				field.setDouble(this, Double.parseDouble(value));
			}
			if (field.getType() == String.class)
				field.set(this, value);

			// Every change saves all settings, so load rewrites the file once for each property it
			// finds.
			store();
		}
		catch (NoSuchFieldException exc) {}
		catch (SecurityException exc) {}
		catch (IllegalAccessException exc) {}
	}


	public void load() {
		Properties props = new Properties();
		try {
			// A missing file is ignored and the field defaults stay.
			FileInputStream in = new FileInputStream(new File(System.getProperty("user.home"), ".aplagent"));
			props.load(in);
			in.close();
			Field[] fields = getClass().getFields();
			for (int i=0; i<fields.length; i++) {
				// Keys in the file that match no allowed public field are skipped.
				if (isAllowed(fields[i]) && props.getProperty(fields[i].getName()) != null) {
					setString(fields[i].getName(), props.getProperty(fields[i].getName()));
				}
			}
		}
		catch (FileNotFoundException exc) {}
		catch (IOException exc) {
			exc.printStackTrace();
		}
	}

	public void store() {
		Properties props = new Properties();
		try {
			// The existing file is read first so keys this object does not know survive the
			// rewrite.
			FileInputStream in = new FileInputStream(new File(System.getProperty("user.home"), ".aplagent"));
			props.load(in);
			in.close();
		}
		catch (FileNotFoundException exc) {}
		catch (IOException exc) {
			exc.printStackTrace();
		}
		try {
			Field[] fields = getClass().getFields();
			for (int i=0; i<fields.length; i++) {
				if (isAllowed(fields[i])) {
					// Null Strings are written as empty text through getString.
					props.setProperty(fields[i].getName(),
									  getString(fields[i].getName()));
				}
			}
			FileOutputStream out = new FileOutputStream(new File(System.getProperty("user.home"), ".aplagent"));
			props.store(out, "APLAgent Manager preferences");
			out.close();
		}
		catch (FileNotFoundException exc) {
			exc.printStackTrace();
		}
		catch (IOException exc) {
			exc.printStackTrace();
		}
	}
}
