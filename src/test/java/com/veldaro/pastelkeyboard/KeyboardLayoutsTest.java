package com.veldaro.pastelkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.inputmethodservice.Keyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The keyboard layouts against what the keyboard code expects of them: LayoutKeyboard and
 * LayoutKeyboardView size and pad the keys row by row from fixed key counts per mode, every key
 * that is not a command key needs a label (drawing, key preview), and a Thai layout key types
 * only if KeyCodeManager maps its code or MainKeyboard treats it as a word separator.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardLayoutsTest {
    private static final List<Integer> COMMAND_KEYS = Arrays.asList(-1, -5, -3, -2, -101, -9, -4, -600, 32, -601);
    private final Context context = RuntimeEnvironment.getApplication();

    private List<List<Keyboard.Key>> rows(int xml) {
        List<List<Keyboard.Key>> rows = new ArrayList<>();
        int y = -1;
        for (Keyboard.Key key : new Keyboard(context, xml).getKeys()) {
            if (key.y != y) {
                rows.add(new ArrayList<>());
                y = key.y;
            }
            rows.get(rows.size() - 1).add(key);
        }
        return rows;
    }

    /** counts = keys of the rows the code counts; the last row takes the rest */
    private void check(int xml, int... counts) {
        List<List<Keyboard.Key>> rows = rows(xml);
        String name = context.getResources().getResourceEntryName(xml);
        assertEquals(name + " rows", counts.length + 1, rows.size());
        for (int i = 0; i < counts.length; i++) {
            assertEquals(name + " row " + i, counts[i], rows.get(i).size());
        }
        for (List<Keyboard.Key> row : rows) {
            for (Keyboard.Key key : row) {
                if (!COMMAND_KEYS.contains(key.codes[0])) {
                    assertNotNull(name + " key " + key.codes[0] + " label", key.label);
                }
            }
        }
    }

    @Test
    public void rowsMatchTheKeyboardModes() {
        for (int xml : new int[]{R.xml.qwerty, R.xml.qwerty_email, R.xml.qwerty_web}) check(xml, 10, 9, 9);
        for (int xml : new int[]{R.xml.thai5, R.xml.thai5_shift, R.xml.thai5_email, R.xml.thai5_shift_email,
                R.xml.thai5_web, R.xml.thai5_shift_web}) check(xml, 12, 12, 12, 12);
        check(R.xml.symbols, 10, 10, 7);
        check(R.xml.symbols_shift, 10, 10, 7);
        check(R.xml.symbols_email, 10, 8, 7);
        check(R.xml.symbols_shift_email, 10, 8, 7);
        check(R.xml.phone_layout, 3, 3, 3);
    }

    @Test
    public void thaiLayoutsTypeEveryThaiCharacter() {
        String separators = context.getString(R.string.word_separators);
        Set<Character> typed = new HashSet<>();
        for (int xml : new int[]{R.xml.thai5, R.xml.thai5_shift}) {
            for (List<Keyboard.Key> row : rows(xml)) {
                for (Keyboard.Key key : row) {
                    int code = key.codes[0];
                    if (COMMAND_KEYS.contains(code)) continue;
                    char c = KeyCodeManager.getCharactorFromKeyCode(code);
                    assertTrue("Thai key " + key.label + " types nothing",
                            c != 0 || separators.indexOf((char) code) >= 0);
                    if (code <= -1000) {
                        assertEquals(String.valueOf(c), key.label.toString());
                        typed.add(c);
                    }
                }
            }
        }
        for (int code = -1000; code >= -1082; code--) {
            assertTrue("no key for " + code, typed.contains(KeyCodeManager.getCharactorFromKeyCode(code)));
        }
    }
}
