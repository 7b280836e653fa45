/*
 * Flattens a math element tree, or a list of elements, into the strings held by its
 * MathElementText leaves, in depth-first field order. This lets tests assert on drawn output
 * without rendering it. Other objects from the MathView package are walked through every instance
 * field, up the class chain.
 */
package tordelin.easysolutionlite;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import tordelin.easysolutionlite.MathView.MathElementText;

/**
 * Test helper: the texts of drawn math elements, depth first, read through their fields.
 */
public class MathTexts {

    public static List<String> of(Object element) {
        List<String> texts = new ArrayList<String>();
        collect(element, texts);
        return texts;
    }

    public static String last(MathConstruct mc) {
        List<String> texts = of(mc.construction);
        // Throws IndexOutOfBoundsException when the construction holds no text.
        return texts.get(texts.size() - 1);
    }

    private static void collect(Object o, List<String> texts) {
        if (o instanceof MathElementText) {
            texts.add(((MathElementText) o).getValue());
        } else if (o instanceof List) {
            for (Object item : (List<?>) o) collect(item, texts);
        } else if (o != null && o.getClass().getName().startsWith("tordelin.easysolutionlite.MathView")) {
            for (Class<?> c = o.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    // Static and synthetic fields are skipped, so shared constants and fields not
                    // declared in source are not walked.
                    if (f.isSynthetic() || Modifier.isStatic(f.getModifiers())) continue;
                    f.setAccessible(true);
                    try {
                        collect(f.get(o), texts);
                    } catch (IllegalAccessException e) {
                        // setAccessible(true) runs before the read, so this exception is
                        // unexpected and fails the test.
                        throw new AssertionError(e);
                    }
                }
            }
        }
    }
}
