/*
 * Checks that starting the test server registers the mod's entity types and flee sound under the
 * cobblesafari namespace. It also checks that a spawned hiker ticks with its expected attribute
 * values and that its texture name survives an NBT save and load. Each test starts a fresh server
 * in its own temp directory.
 */
package teltero.cobblesafari.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;
import teltero.cobblesafari.init.ModEntities;
import teltero.cobblesafari.init.ModSounds;

class EntityRegistrationTest {
    @TempDir
    Path gameDir;

    /**
     * Builds a cobblesafari-namespaced id, matching the registry names checked below.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("cobblesafari", path);
    }

    @Test
    void startRegistersTheEntityTypesAndTheHikersAttributes() {
        TestServer test = TestServer.start(gameDir);

        Map<String, EntityType<?>> types = Map.ofEntries(
                Map.entry("carrier", ModEntities.CARRIER),
                Map.entry("seat", ModEntities.SEAT),
                Map.entry("celesteela_projectile", ModEntities.CELESTEELA_PROJECTILE),
                Map.entry("paper_plane", ModEntities.PAPER_PLANE),
                Map.entry("blacephalon_bomb", ModEntities.BLACEPHALON_BOMB),
                Map.entry("xurkitree_bomb", ModEntities.XURKITREE_BOMB),
                Map.entry("poipole_arrow", ModEntities.POIPOLE_ARROW),
                Map.entry("attack_lane_shadow", ModEntities.ATTACK_LANE_SHADOW),
                Map.entry("attack_tornado", ModEntities.ATTACK_TORNADO),
                Map.entry("attack_zone_ring", ModEntities.ATTACK_ZONE_RING),
                Map.entry("hiker", ModEntities.HIKER));
        // Each type is looked up by its path. The map key is the failure message, so a missing
        // registration names its entry.
        types.forEach((name, type) -> assertSame(type, BuiltInRegistries.ENTITY_TYPE.get(id(name)), name));
        assertSame(ModSounds.FLEE_SOUND, BuiltInRegistries.SOUND_EVENT.get(id("flee_sound")));
        // The sound's own location must match the id it is registered under.
        assertEquals(id("flee_sound"), ModSounds.FLEE_SOUND.getLocation());

        // The hiker can only be made because the start handed its attributes to the loader's event.
        ServerLevel level = test.server.overworld();
        HikerEntity hiker = ModEntities.HIKER.create(level);
        hiker.moveTo(0.5, 64, 0.5, 0, 0);
        assertTrue(level.addFreshEntity(hiker));
        // One server tick with the hiker added: a tickCount of 1 proves it was ticked, and health
        // 20 and follow range 16 are its attribute values.
        test.server.tickServer();
        assertEquals(1, hiker.tickCount);
        assertEquals(20.0f, hiker.getHealth());
        assertEquals(16.0, hiker.getAttributeValue(Attributes.FOLLOW_RANGE));
    }

    @Test
    void hikerKeepsItsSkinAcrossASave() {
        TestServer test = TestServer.start(gameDir);
        ServerLevel level = test.server.overworld();
        HikerEntity hiker = ModEntities.HIKER.create(level);
        assertEquals(HikerEntity.DEFAULT_TEXTURE, hiker.getTextureFile());

        // The tag is saved from a default hiker and then edited, so loading it shows both
        // TextureFile and Health being read back.
        CompoundTag tag = hiker.saveWithoutId(new CompoundTag());
        tag.putString("TextureFile", "hiker_girl");
        tag.putFloat("Health", 7.0f);
        HikerEntity loaded = ModEntities.HIKER.create(level);
        loaded.load(tag);
        assertEquals("hiker_girl", loaded.getTextureFile());
        assertEquals(7.0f, loaded.getHealth());
        // Saving again writes the loaded name back out.
        assertEquals("hiker_girl", loaded.saveWithoutId(new CompoundTag()).getString("TextureFile"));

        // A blank name keeps the skin it had.
        tag.putString("TextureFile", " ");
        // The same entity loads again, now with a whitespace-only TextureFile.
        loaded.load(tag);
        assertEquals("hiker_girl", loaded.getTextureFile());
    }
}
