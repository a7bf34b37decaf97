/*
 * Checks the building blocks directly, without a host or commands: DifficultyLevel.parse,
 * RaidSpawner placement and mob counts, RewardManager item ranges, and ChallengeData's timers and
 * raid entity tracking. Random results are sampled many times, 20 spawns or 50 reward grants per
 * difficulty, each on a new player in a new level, so counts from one round never mix into the
 * next. Ranges are inclusive {min, max} pairs checked by assertBetween. A type missing from a
 * result counts as 0, so a minimum of 0 lets it be absent, while any type not listed fails the
 * round.
 */
package com.melvozo.declarewar;

import static com.melvozo.declarewar.challenge.DifficultyLevel.EASY;
import static com.melvozo.declarewar.challenge.DifficultyLevel.HARD;
import static com.melvozo.declarewar.challenge.DifficultyLevel.NORMAL;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melvozo.declarewar.challenge.ChallengeData;
import com.melvozo.declarewar.challenge.DifficultyLevel;
import com.melvozo.declarewar.challenge.RaidSpawner;
import com.melvozo.declarewar.challenge.RewardManager;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: parsing, spawning, rewards and a player's challenge state. */
class RulesTest {

    @Test
    void parseReadsEnglishChineseLettersAndDigits() {
        // Row index is the DifficultyLevel ordinal, so rows line up only while the constants stay
        // EASY, NORMAL, HARD; digits 0 to 2 are accepted.
        String[][] forms = {{"easy", "简单", "e", "0"}, {"Normal", "一般", "n", "1"}, {"HARD", "困难", "h", "2"}};
        for (DifficultyLevel level : DifficultyLevel.values()) {
            for (String input : forms[level.ordinal()]) {
                assertEquals(level, DifficultyLevel.parse(input), input);
            }
        }
        // An out-of-range digit, an unknown word and null all give null instead of throwing.
        assertNull(DifficultyLevel.parse("3"));
        assertNull(DifficultyLevel.parse("extreme"));
        assertNull(DifficultyLevel.parse(null));
    }

    @Test
    void raidersSpawn10To30BlocksAwayOnTheGroundOrAtThePlayersHeight() {
        // The ground's top is y 63: found from at or below it, not from more than five blocks above.
        Map.of(64.0, 64.0, 60.0, 64.0, 70.0, 70.0).forEach((playerY, spawnY) -> {
            ServerPlayer player = newPlayer();
            player.m_7678_(100, playerY, -50, 0, 0);
            RaidSpawner.spawnRaidAroundPlayer(player, HARD);
            for (Entity mob : player.m_284548_().getAllEntities()) {
                // Horizontal distance only, from the player at x 100, z -50: adding 50 to z
                // subtracts his z.
                double distance = Math.hypot(mob.m_20182_().f_82479_ - 100, mob.m_20182_().f_82481_ + 50);
                assertTrue(distance >= 10 && distance <= 30, "distance " + distance);
                // The spawn y must equal the expected value exactly: 64 for a player at 64 or 60,
                // and 70 for one at 70.
                assertEquals(spawnY, mob.m_20182_().f_82480_, "from y " + playerY);
            }
        });
    }

    @Test
    void eachDifficultySpawnsItsMobs() {
        // For NORMAL one type and for HARD two types have a minimum of 0 and may be missing from a
        // round.
        Map<DifficultyLevel, Map<EntityType<?>, int[]>> expected = Map.of(
                EASY, Map.of(EntityType.f_20493_, new int[] {3, 5}, EntityType.f_20513_, new int[] {1, 2}),
                NORMAL, Map.of(EntityType.f_20493_, new int[] {5, 7}, EntityType.f_20513_, new int[] {3, 4},
                        EntityType.f_20568_, new int[] {0, 1}),
                HARD, Map.of(EntityType.f_20493_, new int[] {7, 9}, EntityType.f_20513_, new int[] {4, 5},
                        EntityType.f_20568_, new int[] {2, 3}, EntityType.f_20518_, new int[] {0, 1}, EntityType.f_20495_, new int[] {2, 3}));
        expected.forEach((difficulty, ranges) -> {
            for (int round = 0; round < 20; round++) {
                ServerPlayer player = newPlayer();
                RaidSpawner.spawnRaidAroundPlayer(player, difficulty);
                Map<EntityType<?>, Integer> counts = new HashMap<>();
                player.m_284548_().getAllEntities().forEach(mob -> counts.merge(mob.m_6095_(), 1, Integer::sum));
                // A spawned type that is not listed for the difficulty fails the round.
                assertTrue(ranges.keySet().containsAll(counts.keySet()), difficulty + " spawned " + counts);
                ranges.forEach((type, range) -> assertBetween(range, counts.getOrDefault(type, 0), difficulty + " " + type));
            }
        });
    }

    @Test
    void eachDifficultyRewardsWithinItsRanges() {
        Map<DifficultyLevel, Map<Item, int[]>> expected = Map.of(
                EASY, Map.of(Items.f_42580_, new int[] {8, 16}, Items.f_42486_, new int[] {6, 12}, Items.f_42413_, new int[] {10, 20},
                        Items.f_42416_, new int[] {8, 16}),
                NORMAL, Map.of(Items.f_42416_, new int[] {12, 24}, Items.f_42534_, new int[] {6, 12}, Items.f_42417_, new int[] {6, 12},
                        Items.f_42612_, new int[] {0, 3}, Items.f_42415_, new int[] {0, 1}),
                HARD, Map.of(Items.f_42415_, new int[] {4, 8}, Items.f_42110_, new int[] {1, 2}, Items.f_42418_, new int[] {1, 3},
                        Items.f_42436_, new int[] {1, 2}, Items.f_42437_, new int[] {0, 2}, Items.f_42690_, new int[] {0, 1},
                        Items.f_42686_, new int[] {0, 1}, Items.f_42747_, new int[] {0, 1}));
        expected.forEach((difficulty, ranges) -> {
            for (int round = 0; round < 50; round++) {
                ServerPlayer player = newPlayer();
                RewardManager.grantRewards(player, difficulty);
                Map<Item, Integer> counts = new HashMap<>();
                for (ItemStack stack : player.m_150109_().items()) {
                    // Counts are summed across stacks, so an item split over several stacks is
                    // checked by its total.
                    counts.merge(stack.getItem(), stack.getCount(), Integer::sum);
                    if (stack.getItem() == Items.f_42690_) {
                        // For f_42690_ stacks only: exactly one enchantment, at level 3 to 5 when
                        // it is f_44977_ and 2 to 3 for any other.
                        Map.Entry<?, Integer> enchantment = stack.getEnchantments().entrySet().iterator().next();
                        assertEquals(1, stack.getEnchantments().size());
                        assertBetween(enchantment.getKey() == Enchantments.f_44977_ ? new int[] {3, 5} : new int[] {2, 3},
                                enchantment.getValue(), "book " + stack);
                    }
                }
                assertTrue(ranges.keySet().containsAll(counts.keySet()), difficulty + " gave " + counts);
                ranges.forEach((item, range) -> assertBetween(range, counts.getOrDefault(item, 0), difficulty + " " + item));
            }
        });
    }

    @Test
    void cooldownResetAndNextChallengeTime() {
        long now = System.currentTimeMillis();
        ChallengeData data = new ChallengeData(UUID.randomUUID(), now);
        // Created at now, the first challenge lands 20 to 30 minutes later.
        assertBetween(new int[] {20 * 60_000, 30 * 60_000}, data.getNextChallengeTimeMs() - now, "first challenge");
        data.setChallengeActive(true);
        // While a challenge is active, and below while a raid is running, the next challenge time
        // reads 0.
        assertEquals(0, data.getNextChallengeTimeMs());
        data.setChallengeActive(false);
        data.startRaid();
        assertEquals(0, data.getNextChallengeTimeMs());
        data.endRaid();

        data.enterCooldown(60_000);
        long cooldownEnd = data.getNextChallengeTimeMs();
        assertTrue(data.isInCooldown());
        // The end falls 60 to 61 seconds after now, the extra second covering time spent since now
        // was read.
        assertBetween(new int[] {60_000, 61_000}, cooldownEnd - now, "cooldown");
        // The forced trigger comes 5 to 10 minutes after the cooldown ends.
        assertBetween(new int[] {5 * 60_000, 10 * 60_000}, data.getNextForcedTriggerTime() - cooldownEnd, "buffer after the cooldown");

        data.incrementCompletedCount();
        data.markAsChallenged();
        data.setSelectedDifficulty(HARD);
        // The reset keeps the completed count and the running cooldown but clears the challenged
        // flag, the selected difficulty and the forced trigger time, which becomes 0.
        data.resetForNextRound();
        assertEquals(1, data.getCompletedCount());
        assertTrue(data.isInCooldown());
        assertFalse(data.hasBeenChallenged());
        assertNull(data.getSelectedDifficulty());
        assertEquals(0, data.getNextForcedTriggerTime());

        // A zero-length cooldown is already over, and then the next challenge time equals the
        // forced trigger time.
        data.enterCooldown(0);
        assertFalse(data.isInCooldown());
        assertEquals(data.getNextForcedTriggerTime(), data.getNextChallengeTimeMs());
    }

    @Test
    void removingTheLastRaidEntityEndsOnlyARunningRaid() {
        ChallengeData data = new ChallengeData(UUID.randomUUID(), System.currentTimeMillis());
        UUID first = UUID.randomUUID();
        UUID second = UUID.randomUUID();
        data.addRaidEntity(first);
        // Before startRaid, removing even the only entity returns false.
        assertFalse(data.removeRaidEntity(first));
        data.startRaid();
        data.addRaidEntity(first);
        data.addRaidEntity(second);
        assertFalse(data.removeRaidEntity(first));
        // During a raid, removing the first of two returns false and removing the last returns
        // true.
        assertTrue(data.removeRaidEntity(second));
    }

    private static ServerPlayer newPlayer() {
        // A new server and level for each player, at (0, 64, 0) with operator level 0.
        ServerPlayer player = new ServerPlayer(new ServerLevel(new MinecraftServer(), Difficulty.NORMAL), "Alex", 0);
        player.m_7678_(0, 64, 0, 0, 0);
        return player;
    }

    private static void assertBetween(int[] range, long value, String what) {
        // Both ends are inclusive, and the long value is compared against int bounds.
        assertTrue(value >= range[0] && value <= range[1], what + ": " + value);
    }
}
