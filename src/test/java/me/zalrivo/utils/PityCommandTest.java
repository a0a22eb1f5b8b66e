package me.zalrivo.utils;

import static me.zalrivo.GameClient.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** "/zalrivo pity <dungeon-or-boss>": the items with their pity counts, its suggestions and its answer to unknown names. */
class PityCommandTest {
    private static final String SEPARATOR = "===============================================";

    /** The item lines of the pity answer, e.g. "Valerion: 1". */
    private static List<String> items(List<String> out) {
        // "[chat] " is 7 chars, so the search starts at "[item/" and finds the end of that tag; +2
        // drops "] ".
        return out.stream().filter(line -> line.startsWith("[chat] [item/")).map(line -> line.substring(line.indexOf("] ", 7) + 2)).toList();
    }

    @Test
    void pityListsTheItemsWithTheirCounts() {
        // A boss named between the separators raises the pity of its drops.
        run("connect play.telosrealms.com", "tick", "chat " + SEPARATOR, "chat Valerion", "chat " + SEPARATOR);

        // Lower case is accepted here and upper case below, so names match regardless of case.
        List<String> rustborn = run("say /zalrivo pity rustborn_kingdom");
        assertTrue(rustborn.contains("[chat] Pity Checker » Rustborn Kingdom"), rustborn::toString);
        // Its three bosses' drops, in the order of the parts.
        assertEquals(List.of("Valerion: 1", "Nebula: 0", "Ophanim: 0"), items(rustborn));
        assertEquals(List.of("Asmodeus: 0", "Seraphim: 0"), items(run("say /zalrivo pity CELESTIALS_PROVINCE")));
        assertEquals(List.of("Raphael: 0"), items(run("say /zalrivo pity raphs_chamber")));

        List<String> boss = run("say /zalrivo pity warden");
        assertTrue(boss.contains("[chat] Pity Checker » Warden"), boss::toString);
        assertEquals(List.of("Warden: 0"), items(boss));
    }

    @Test
    void suggestionsListDungeonsAndWorldBosses() {
        run("connect play.telosrealms.com", "tick");
        // Typed with a trailing space: the launcher trims lines, so a letter is typed and erased.
        List<String> all = run("type /zalrivo pity x", "key backspace", "suggest").stream().filter(line -> line.startsWith("[suggest]")).toList();
        run("esc");
        // Dungeons and world bosses together make 40 suggestions.
        assertEquals(40, all.size(), all::toString);
        assertTrue(all.stream().anyMatch(line -> line.endsWith("\"RUSTBORN_KINGDOM\"")), all::toString);
        assertTrue(all.stream().anyMatch(line -> line.endsWith("\"WARDEN\"")), all::toString);
        // Bosses fought inside dungeons are not suggested.
        assertFalse(all.stream().anyMatch(line -> line.endsWith("\"VALERION\"")), all::toString);

        // "ra" matches at least two names; index 0 is RAPHS_CASTLE and accept 1 takes
        // RAPHS_CHAMBER.
        List<String> typed = run("type /zalrivo pity ra", "suggest", "accept 1");
        run("esc");
        assertTrue(typed.contains("[suggest] 0 \"RAPHS_CASTLE\""), typed::toString);
        // The cursor ends the line: 8 + 1 + 4 + 1 + 13 = 27.
        assertTrue(typed.contains("[chatbox] \"/zalrivo pity RAPHS_CHAMBER\" cursor=27"), typed::toString);
    }

    @Test
    void unknownNamesAreAnswered() {
        run("connect play.telosrealms.com", "tick");
        List<String> unknown = run("say /zalrivo pity nowhere");
        assertTrue(unknown.contains("[chat] Zalrivo » Invalid dungeon/boss: nowhere. Press TAB for suggestions."), unknown::toString);
        // An unknown name prints no item lines.
        assertEquals(List.of(), items(unknown));
    }
}
