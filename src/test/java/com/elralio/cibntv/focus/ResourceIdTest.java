/*
 * Reads the R.java that aapt wrote under target/generated-aapt into a map from "type.name" to id.
 * It then checks each static field of the nested type classes of both given R classes against that
 * map, skipping styleable. Fields that aapt did not build are passed over. The final count must
 * exceed 100, so an empty or unparsed file cannot pass.
 */
package com.elralio.cibntv.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Every resource that aapt builds keeps the id the given R classes hold for it.
 */
public class ResourceIdTest {

    @Test
    public void aaptIdsMatchTheGivenR() throws Exception {
        String aapt = new String(Files.readAllBytes(
                Paths.get("target/generated-aapt/com/elralio/cibntv/focus/R.java")), "UTF-8");
        Map<String, Integer> built = new HashMap<>();
        String type = null;
        // The alternation matches in file order. Group 1 catches a nested class header and sets
        // the current type, and groups 2 and 3 catch a field and its hex value. So "int
        // app_name=0x7f050000;" inside class string becomes key "string.app_name", decoded by
        // Integer.decode.
        Matcher m = Pattern.compile("class (\\w+) \\{|int (\\w+)=(0x[0-9a-f]+);").matcher(aapt);
        while (m.find()) {
            if (m.group(1) != null) {
                type = m.group(1);
            } else {
                built.put(type + "." + m.group(2), Integer.decode(m.group(3)));
            }
        }
        int checked = 0;
        for (Class<?> given : new Class<?>[] { R.class, com.elralio.update.R.class }) {
            for (Class<?> typeClass : given.getDeclaredClasses()) {
                if (typeClass.getSimpleName().equals("styleable")) {
                    continue;
                }
                for (Field field : typeClass.getFields()) {
                    String key = typeClass.getSimpleName() + "." + field.getName();
                    if (Modifier.isStatic(field.getModifiers()) && built.containsKey(key)) {
                        assertEquals(key, field.getInt(null), (int) built.get(key));
                        checked++;
                    }
                }
            }
        }
        assertTrue("resources checked: " + checked, checked > 100);
    }
}
