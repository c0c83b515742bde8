// Stand-in for Minecraft's TagParser: reads SNBT (compounds, lists, byte and int arrays, quoted and bare strings,
// numbers with their type suffixes, true and false) from a reader.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class TagParser {
    private static final String DECIMAL = "[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?";
    private static final String INTEGER = "[-+]?(?:0|[1-9][0-9]*)";
    private static final Pattern DOUBLE_NO_SUFFIX = Pattern.compile(DECIMAL, Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile(DECIMAL + "d", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile(DECIMAL + "f", Pattern.CASE_INSENSITIVE);
    private static final Pattern BYTE = Pattern.compile(INTEGER + "b", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile(INTEGER + "s", Pattern.CASE_INSENSITIVE);
    private static final Pattern LONG = Pattern.compile(INTEGER + "l", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile(INTEGER);

    private final StringReader reader;

    public TagParser(StringReader reader) {
        this.reader = reader;
    }

    public Tag readValue() throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead()) throw error("Expected value");
        char next = reader.peek();
        if (next == '{') return readStruct();
        if (next == '[') return readList();
        if (next == '"' || next == '\'') return StringTag.valueOf(readQuoted());
        String word = readUnquoted();
        if (word.isEmpty()) throw error("Expected value");
        return typed(word);
    }

    private CompoundTag readStruct() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != '}') {
            reader.skipWhitespace();
            String key = reader.canRead() && (reader.peek() == '"' || reader.peek() == '\'') ? readQuoted() : readUnquoted();
            if (key.isEmpty()) throw error("Expected key");
            expect(':');
            tag.put(key, readValue());
            if (!separator()) break;
        }
        expect('}');
        return tag;
    }

    private Tag readList() throws CommandSyntaxException {
        expect('[');
        if (reader.canRead(2) && reader.getString().charAt(reader.getCursor() + 1) == ';') {
            char type = reader.read();
            reader.skip();
            List<Number> values = new ArrayList<>();
            reader.skipWhitespace();
            while (reader.canRead() && reader.peek() != ']') {
                if (!(readValue() instanceof NumericTag n) || (type == 'B') != (n.getId() == Tag.TAG_BYTE)) throw error("Wrong array element");
                values.add(n.getAsNumber());
                if (!separator()) break;
            }
            expect(']');
            if (type == 'B') {
                byte[] bytes = new byte[values.size()];
                for (int i = 0; i < bytes.length; i++) bytes[i] = values.get(i).byteValue();
                return new ByteArrayTag(bytes);
            }
            if (type == 'I') return new IntArrayTag(values.stream().mapToInt(Number::intValue).toArray());
            throw error("Invalid array type '" + type + "'");
        }
        ListTag list = new ListTag();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != ']') {
            try {
                list.add(readValue());
            } catch (UnsupportedOperationException e) {
                throw error("Can't insert a different type into a list");
            }
            if (!separator()) break;
        }
        expect(']');
        return list;
    }

    private static Tag typed(String word) {
        try {
            if (FLOAT.matcher(word).matches()) return FloatTag.valueOf(Float.parseFloat(word.substring(0, word.length() - 1)));
            if (BYTE.matcher(word).matches()) return new NumericTag(Tag.TAG_BYTE, Byte.parseByte(word.substring(0, word.length() - 1)));
            if (LONG.matcher(word).matches()) return new NumericTag(Tag.TAG_LONG, Long.parseLong(word.substring(0, word.length() - 1)));
            if (SHORT.matcher(word).matches()) return new NumericTag(Tag.TAG_SHORT, Short.parseShort(word.substring(0, word.length() - 1)));
            if (INT.matcher(word).matches()) return IntTag.valueOf(Integer.parseInt(word));
            if (DOUBLE.matcher(word).matches()) return DoubleTag.valueOf(Double.parseDouble(word.substring(0, word.length() - 1)));
            if (DOUBLE_NO_SUFFIX.matcher(word).matches()) return DoubleTag.valueOf(Double.parseDouble(word));
        } catch (NumberFormatException ignored) {
            // Out of the type's range: kept as text, as the game does.
        }
        if (word.equalsIgnoreCase("true") || word.equalsIgnoreCase("false")) {
            return new NumericTag(Tag.TAG_BYTE, (byte) (word.equalsIgnoreCase("true") ? 1 : 0));
        }
        return StringTag.valueOf(word);
    }

    private String readUnquoted() {
        int start = reader.getCursor();
        while (reader.canRead() && isUnquoted(reader.peek())) reader.skip();
        return reader.getString().substring(start, reader.getCursor());
    }

    private static boolean isUnquoted(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private String readQuoted() throws CommandSyntaxException {
        char quote = reader.read();
        StringBuilder out = new StringBuilder();
        while (reader.canRead()) {
            char c = reader.read();
            if (c == quote) return out.toString();
            // Any character after a backslash is kept as it is here. Brigadier's quoted-string
            // reading, which Minecraft uses, accepts only the quote and the backslash there and
            // throws otherwise.
            if (c == '\\') {
                if (!reader.canRead()) break;
                c = reader.read();
            }
            out.append(c);
        }
        throw error("Unclosed quoted string");
    }

    /** Skips a comma; false at the end of the compound or list. */
    private boolean separator() {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == ',') {
            reader.skip();
            reader.skipWhitespace();
            return true;
        }
        return false;
    }

    private void expect(char c) throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead() || reader.peek() != c) throw error("Expected '" + c + "'");
        reader.skip();
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message + " at position " + reader.getCursor() + ": " + reader.getString());
    }
}
