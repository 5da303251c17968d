/*
 * Stand-in for Snowflake, the host that runs these Java UDFs. It is not part of the library and is
 * not Snowflake: it does only Snowflake's part for one handler, so that the UDFs can be run here.
 *
 *   java -cp udfs/target/daltetra-snowflake-udfs.jar stubs/SnowflakeHost.java <handler> [arg ...]
 *
 * <handler> is written as in a HANDLER clause: the fully qualified class, a dot, the method. The
 * class is created once with its no-argument constructor, after com.snowflake.import_directory is
 * set to data/ (unless given with -D). The args form one row; with the single arg "-", each line
 * of standard input is a row of tab-separated values, all handled by the same instance. NULL
 * stands for SQL NULL. One line is printed a row: a String[] as a JSON array, null as NULL.
 */

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

public class SnowflakeHost {

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: SnowflakeHost <class.method> [arg ...] | <class.method> -");
            System.exit(2);
        }
        if (System.getProperty("com.snowflake.import_directory") == null) {
            System.setProperty("com.snowflake.import_directory", "data/");
        }
        try {
            int dot = args[0].lastIndexOf('.');
            Class<?> udfClass = Class.forName(args[0].substring(0, dot));
            Method handler = findHandler(udfClass, args[0].substring(dot + 1));
            Object udf = udfClass.getDeclaredConstructor().newInstance();

            List<String[]> rows = new ArrayList<>();
            if (args.length == 2 && args[1].equals("-")) {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
                String line;
                while ((line = in.readLine()) != null) {
                    rows.add(line.split("\t", -1));
                }
            } else {
                String[] row = new String[args.length - 1];
                System.arraycopy(args, 1, row, 0, row.length);
                rows.add(row);
            }
            for (String[] row : rows) {
                System.out.println(format(handler.invoke(udf, toArguments(handler.getParameterTypes(), row))));
            }
        } catch (InvocationTargetException e) {
            fail(e.getCause());
        } catch (Exception e) {
            fail(e);
        }
    }

    private static void fail(Throwable e) {
        System.err.println(e.getMessage() != null ? e.getMessage() : e.toString());
        System.exit(1);
    }

    private static Method findHandler(Class<?> udfClass, String name) throws NoSuchMethodException {
        for (Method m : udfClass.getMethods()) {
            if (m.getName().equals(name)) {
                return m;
            }
        }
        throw new NoSuchMethodException("No public method " + name + " in " + udfClass.getName());
    }

    private static Object[] toArguments(Class<?>[] types, String[] row) {
        Object[] out = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == String[].class) {
                String[] rest = new String[Math.max(0, row.length - i)];
                for (int j = 0; j < rest.length; j++) {
                    rest[j] = nullable(row[i + j]);
                }
                out[i] = rest;
                return out;
            }
            if (i >= row.length) {
                throw new IllegalArgumentException("Expected " + types.length + " arguments, got " + row.length);
            }
            out[i] = convert(types[i], nullable(row[i]));
        }
        if (row.length > types.length) {
            throw new IllegalArgumentException("Expected " + types.length + " arguments, got " + row.length);
        }
        return out;
    }

    private static String nullable(String v) {
        return "NULL".equals(v) ? null : v;
    }

    private static Object convert(Class<?> type, String v) {
        if (v == null) {
            if (type.isPrimitive()) {
                throw new IllegalArgumentException("NULL passed for a " + type + " argument");
            }
            return null;
        }
        if (type == String.class) {
            return v;
        } else if (type == boolean.class || type == Boolean.class) {
            if (!v.equalsIgnoreCase("true") && !v.equalsIgnoreCase("false")) {
                throw new IllegalArgumentException("Not a boolean: " + v);
            }
            return Boolean.parseBoolean(v);
        } else if (type == int.class || type == Integer.class) {
            return Integer.parseInt(v);
        } else if (type == double.class || type == Double.class) {
            return Double.parseDouble(v);
        } else if (type == Timestamp.class) {
            return Timestamp.from(Instant.parse(v));
        }
        throw new IllegalArgumentException("Unsupported argument type " + type.getName());
    }

    private static String format(Object result) {
        if (result == null) {
            return "NULL";
        }
        if (!(result instanceof String[])) {
            return result.toString();
        }
        StringBuilder sb = new StringBuilder("[");
        String[] values = (String[]) result;
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            if (values[i] == null) {
                sb.append("null");
                continue;
            }
            sb.append('"');
            for (char c : values[i].toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
        return sb.append(']').toString();
    }
}
