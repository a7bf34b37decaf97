/*
 * Drives the mod end to end through DeclareWarExample. The mod is constructed once before all
 * tests, each test gets a fresh host whose Steve has operator level 2, and after each test the
 * host stops and every chat line Steve received is checked for a raw declare_war. key. Tests type
 * commands as Steve or the console, move time forward by calling server.tick directly, and read
 * results from Steve's chat, his inventory, the level's entities and the ChallengeData that
 * ChallengeManager.getInstance keeps for him. Expected messages are rendered from the same
 * translation keys through text and texts. ChallengeManager and ClientChallengeData are static and
 * outlive each host, so several tests reset the client end time to 0 first.
 */
package com.melvozo.declarewar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvozo.declarewar.challenge.ChallengeData;
import com.melvozo.declarewar.challenge.ChallengeManager;
import com.melvozo.declarewar.challenge.DifficultyConfig;
import com.melvozo.declarewar.challenge.DifficultyLevel;
import com.melvozo.declarewar.client.ClientChallengeData;
import com.melvozo.declarewar.example.DeclareWarExample;
import com.melvozo.declarewar.forge.DeclareWarModForge;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** One test a job, through the mod as the example host joins it: typed commands, ticks and Steve's chat. */
class JobsTest {
    private DeclareWarExample host;

    @BeforeAll
    static void startMod() {
        new DeclareWarModForge();
    }

    @BeforeEach
    void steveJoins() {
        host = new DeclareWarExample(2);
    }

    @AfterEach
    void steveLeaves() {
        // stop runs before the check so messages sent on quit are checked too.
        host.stop();
        for (String line : host.steve.chat()) {
            // A rendered line still holding "declare_war." means its key had no translation.
            assertFalse(line.contains("declare_war."), "untranslated: " + line);
        }
    }

    @Test
    void startRegistersTheCommandsAndAJoiningPlayerGetsData() {
        for (String command : List.of("triggerchallenge", "accept", "reject", "challenge")) {
            assertNotNull(host.dispatcher.findNode(List.of(command)), command);
        }
        // Zeroed first so a value left by an earlier test cannot satisfy the check; 40 ticks
        // include the sync on the fortieth tick.
        ClientChallengeData.setCooldownEndTime(0);
        ticks(40);
        long untilFirst = ClientChallengeData.getCooldownEndTime() - System.currentTimeMillis();
        // The lower bound is 19 minutes, not 20, leaving slack for time that passes between
        // creating Steve's data and this read.
        assertTrue(untilFirst > 19 * 60_000 && untilFirst <= 30 * 60_000, "first challenge in " + untilFirst + " ms");
    }

    @Test
    void theForcedTimeSendsTauntAndInvitationAndLeavingDropsTheData() {
        ChallengeData data = data();
        // A forced time of now is already due, so 20 ticks produce exactly two lines: one taunt
        // from keys 1 to 5, then one invitation from keys 1 to 2.
        data.setNextForcedTriggerTime(System.currentTimeMillis());
        ticks(20);
        assertEquals(2, chat().size());
        assertTrue(texts("declare_war.challenge.taunt.", 5).contains(chat().get(0)));
        assertTrue(texts("declare_war.challenge.invite.", 2).contains(chat().get(1)));
        assertTrue(data.isChallengeActive());
        host.stop();
        // After Steve leaves, data() yields a different object, showing his old data was dropped
        // on quit.
        assertNotSame(data, data());
    }

    @Test
    void triggerNeedsAnOperatorInGameAndAKnownDifficulty() {
        // A second host whose Steve has operator level 0; both trigger forms return 0 and start no
        // challenge for him.
        DeclareWarExample plainPlayer = new DeclareWarExample(0);
        assertEquals(0, plainPlayer.type("/triggerchallenge"));
        assertEquals(0, plainPlayer.type("/challenge trigger"));
        assertFalse(ChallengeManager.getInstance().getOrCreatePlayerData(plainPlayer.steve).isChallengeActive());
        plainPlayer.stop();

        // Without a slash the console runs these, and each is refused because the source is not
        // in-game; both refusals land in the server's console lines.
        assertEquals(0, host.type("triggerchallenge"));
        assertEquals(0, host.type("challenge trigger hard"));
        String mustBeInGame = text("declare_war.command.error.must_ingame");
        assertEquals(List.of(mustBeInGame, mustBeInGame), host.server.consoleLines());

        assertEquals(0, host.type("/triggerchallenge sideways"));
        // An unknown word is refused with a message that starts with the key rendered for an empty
        // argument and contains the word itself.
        assertTrue(last(chat()).startsWith(text("declare_war.command.error.invalid_difficulty", "")) && last(chat()).contains("sideways"));
        assertFalse(data().isChallengeActive());

        assertEquals(1, host.type("/challenge trigger hard"));
        assertEquals(text("declare_war.command.trigger.success_difficulty", "Steve", DifficultyLevel.HARD.getFormattedName(host.steve)), last(chat()));
        host.type("/triggerchallenge");
        // A trigger while one is already active sends already_active and then still the plain
        // success line, so the last two lines are checked in that order.
        assertEquals(List.of(text("declare_war.command.trigger.already_active"), text("declare_war.command.trigger.success", "Steve")),
                chat().subList(chat().size() - 2, chat().size()));
    }

    @Test
    void acceptRepliesConfirmsAndSpawnsTheChosenRaid() {
        host.type("/challenge accept");
        assertEquals(List.of(text("declare_war.command.accept.no_challenge")), chat());
        host.type("/triggerchallenge hard");
        chat().clear();

        // Accept sends a reply from keys 1 to 3, then a confirmation naming the difficulty, its
        // mobs and its reward.
        assertEquals(1, host.type("/challenge accept"));
        assertTrue(texts("declare_war.accept.", 3).contains(chat().get(0)));
        assertEquals(text("declare_war.difficulty.confirm", DifficultyLevel.HARD.getFormattedName(host.steve),
                text("declare_war.mob.hard"), text("declare_war.reward.hard")), chat().get(1));
        Map<EntityType<?>, Long> spawned = mobs().stream().collect(Collectors.groupingBy(Entity::m_6095_, Collectors.counting()));
        for (DifficultyConfig.MobGroup group : DifficultyConfig.getMobGroups(DifficultyLevel.HARD)) {
            long count = spawned.getOrDefault(group.type(), 0L);
            // Each HARD group's spawned count must lie within its own min and max, counting a
            // missing type as 0.
            assertTrue(count >= group.minCount() && count <= group.maxCount(), group + ": " + count);
        }
        // The remaining count must match every entity except Steve, so nothing outside the raid
        // may be in the level at this point.
        assertEquals(mobs().size(), data().getRemainingEntityCount());
    }

    @Test
    void anAcceptsOwnDifficultyDecidesAndNormalIsTheFallback() {
        host.type("/triggerchallenge hard");
        host.type("/accept easy");
        // The difficulty given to accept wins over the one given to trigger: trigger hard then
        // accept easy selects EASY.
        assertEquals(DifficultyLevel.EASY, data().getSelectedDifficulty());

        // A separate host gives a player whose trigger and accept both omit the difficulty; NORMAL
        // is what he ends with.
        DeclareWarExample other = new DeclareWarExample(2);
        other.type("/triggerchallenge");
        other.type("/accept");
        assertEquals(DifficultyLevel.NORMAL, ChallengeManager.getInstance().getOrCreatePlayerData(other.steve).getSelectedDifficulty());
        other.stop();
    }

    @Test
    void rejectTauntsAndStartsACooldown() {
        host.type("/triggerchallenge");
        chat().clear();
        assertEquals(1, host.type("/challenge reject"));
        // Every line after reject must come from keys 1 to 6, and at least one must be sent.
        assertTrue(texts("declare_war.reject.", 6).containsAll(chat()) && !chat().isEmpty());
        assertFalse(data().isChallengeActive());
        assertTrue(data().isInCooldown());
        host.type("/reject");
        assertEquals(text("declare_war.command.reject.no_challenge"), last(chat()));
    }

    @Test
    void clearingTheRaidCountsDownThenSurrendersAndRewards() {
        host.type("/triggerchallenge");
        host.type("/accept easy");
        // 35 full stacks of f_41940_ leave slot 35 as the first free slot, where f_42580_ is
        // expected later; the other reward items are expected among Steve's dropped stacks.
        for (int slot = 0; slot < 35; slot++) {
            host.steve.m_150109_().m_36054_(new ItemStack(Items.f_41940_, 64));
        }
        int spawned = mobs().size();
        host.type("unload");
        ticks(20);
        // Unloaded mobs must not count as defeated: after 20 ticks the remaining count is still
        // the spawned total.
        assertEquals(spawned, data().getRemainingEntityCount());
        host.type("load");
        // Killing all but 3 must make remaining_enemies with 3 the last chat line and leave every
        // survivor glowing.
        host.type("kill " + (spawned - 3));
        ticks(20);
        assertEquals(text("declare_war.remaining_enemies", 3), last(chat()));
        assertEquals(3, data().getRemainingEntityCount());
        assertTrue(mobs().stream().allMatch(Entity::isGlowing));

        host.type("kill");
        // After the last three die, an entity that was not part of the raid is placed at (5, 64,
        // 5); after surrender it must report m_213877_ true.
        Entity vex = EntityType.f_20491_.m_20615_(host.level);
        vex.m_7678_(5, 64, 5, 0, 0);
        host.level.m_7967_(vex);
        chat().clear();
        ticks(20);
        assertTrue(texts("declare_war.surrender.", 6).contains(chat().get(0)));
        assertTrue(vex.m_213877_());
        assertEquals(Items.f_42580_, host.steve.m_150109_().items().get(35).getItem());
        // Dropped stacks must hold exactly f_42486_, f_42413_ and f_42416_, in that order.
        assertEquals(List.of(Items.f_42486_, Items.f_42413_, Items.f_42416_), host.steve.dropped().stream().map(ItemStack::getItem).toList());
        // The victory line carries the completed count, 1 after this first win.
        assertEquals(text("declare_war.victory", DifficultyLevel.EASY.getFormattedName(host.steve), 1), chat().get(1));
        assertEquals(1, data().getCompletedCount());
        assertTrue(data().isInCooldown());
    }

    @Test
    void atPeacefulATriggerGivesTheJokeACookieAndAPoppy() {
        host.type("difficulty peaceful");
        host.type("/triggerchallenge");
        assertTrue(texts("declare_war.joke.peaceful.", 3).contains(chat().get(0)));
        Map<Item, Integer> items = host.steve.m_150109_().items().stream().collect(Collectors.toMap(ItemStack::getItem, ItemStack::getCount));
        // Exactly one stack each of f_42572_ and f_41940_, one item apiece; toMap would also throw
        // if either item filled two stacks.
        assertEquals(Map.of(Items.f_42572_, 1, Items.f_41940_, 1), items);
        assertFalse(data().isChallengeActive());
        assertTrue(data().isInCooldown());
    }

    @Test
    void anUnansweredChallengeTimesOutAfterFiveMinutes() throws ReflectiveOperationException {
        host.type("/triggerchallenge");
        Field triggerTime = ChallengeData.class.getDeclaredField("challengeTriggerTime");
        triggerTime.setAccessible(true);
        // The private trigger time is set back past CHALLENGE_TIMEOUT_MS plus one more second, so
        // the next ticks treat the challenge as expired without waiting.
        triggerTime.setLong(data(), System.currentTimeMillis() - ChallengeManager.CHALLENGE_TIMEOUT_MS - 1000);
        ticks(20);
        assertEquals(text("declare_war.timeout"), last(chat()));
        assertFalse(data().isChallengeActive());
        assertTrue(data().isInCooldown());
    }

    @Test
    void everyFortiethTickSyncsTheNextChallengeTimeToTheClient() {
        // Ten minutes ahead. After 20 ticks the client value is still 0 and after 40 it equals
        // next, which pins the sync to the fortieth tick and not earlier.
        long next = System.currentTimeMillis() + 600_000;
        data().setNextForcedTriggerTime(next);
        ClientChallengeData.setCooldownEndTime(0);
        ticks(20);
        assertEquals(0, ClientChallengeData.getCooldownEndTime());
        ticks(20);
        assertEquals(next, ClientChallengeData.getCooldownEndTime());
    }

    @Test
    void theF3ScreenShowsTheCountdownOrWaiting() {
        List<String> overlay = new DebugScreenOverlay().getGameInformation();
        ClientChallengeData.setCooldownEndTime(0);
        // An end time of 0 adds a blank line and then waiting right after the overlay's own lines.
        assertEquals(List.of("", text("declare_war.debug.waiting")), host.f3Lines().subList(overlay.size(), overlay.size() + 2));
        // 90.5 seconds ahead shows 01:30; the extra half second keeps the display at 90 seconds
        // despite the milliseconds that pass before f3Lines reads the clock.
        ClientChallengeData.setCooldownEndTime(System.currentTimeMillis() + 90_500);
        assertEquals(text("declare_war.debug.next_challenge", "01:30"), last(host.f3Lines()));
        ClientChallengeData.setCooldownEndTime(1);
        // An end time of 1, long past, adds nothing, leaving exactly the overlay's lines.
        assertEquals(overlay, host.f3Lines());
    }

    @Test
    void theDifficultyArgumentsSuggestEasyNormalHard() throws Exception {
        for (List<String> path : List.of(List.of("triggerchallenge", "difficulty"), List.of("accept", "difficulty"),
                List.of("challenge", "accept", "difficulty"), List.of("challenge", "trigger", "difficulty"))) {
            var node = (RequiredArgumentBuilder<CommandSourceStack, ?>) host.dispatcher.findNode(path);
            // All four difficulty argument nodes must suggest easy, normal and hard in that order,
            // with the provider called on a null context.
            assertEquals(List.of("easy", "normal", "hard"), node.getSuggestionsProvider().getSuggestions(null, new SuggestionsBuilder()).join().getList(), path.toString());
        }
    }

    private ChallengeData data() {
        // Looked up afresh on every call, which lets a test see whether the object changed after
        // stop.
        return ChallengeManager.getInstance().getOrCreatePlayerData(host.steve);
    }

    private List<String> chat() {
        return host.steve.chat();
    }

    private List<Entity> mobs() {
        // Every entity but Steve counts, so anything else placed in the level is counted too.
        return host.level.getAllEntities().stream().filter(entity -> entity != host.steve).toList();
    }

    /**
     * Ticks run back to back without main's 50 ms pacing, so 20 ticks pass while the wall clock
     * barely moves.
     */
    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            host.server.tick();
        }
    }

    private static String last(List<String> lines) {
        return lines.get(lines.size() - 1);
    }

    private static String text(String key, Object... args) {
        // Renders a key with its arguments, so expectations are built from the same keys the mod
        // sends.
        return Component.m_237110_(key, args).getString();
    }

    private static Set<String> texts(String prefix, int count) {
        // texts(p, 3) yields rendered p1, p2 and p3; a set because the tests only check
        // membership.
        return IntStream.rangeClosed(1, count).mapToObj(i -> text(prefix + i)).collect(Collectors.toSet());
    }
}
