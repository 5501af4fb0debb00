/*
 * Renders the client's copy of server mobs after the server sends dismemberment flags or stuck
 * arrows. It checks which model parts are drawn, how bodies are posed, the arrows and masks added,
 * the pose of dropped parts, and the same cases with Entity Model Features models. Each test gets
 * its own world, closed after it; draw keeps the first submission, the mob's own model, and hidden
 * lists the child parts missing from its submitted parts.
 */
package net.welnotro;

import static net.minecraft.world.entity.EntityTypes.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector.Submitted;
import net.minecraft.client.renderer.entity.*;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Items;
import net.welnotro.arrow.EmbeddedArrow;
import net.welnotro.network.*;

import org.junit.jupiter.api.*;

import traben.entity_model_features.models.parts.EMFModelPartRoot;

class RenderTest {
    /**
     * A Zombie-based type registered under another namespace. In partsHiddenAndShownAgain, all
     * flags (31) hide none of its parts.
     */
    static final EntityType<Zombie> FRANKEN = Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("frankenmobs", "zombie"), new EntityType<>(Zombie::new, 1, 2, 20));
    final TestWorld world = new TestWorld(true);

    @AfterEach
    void close() { world.close(); }

    // The client's copy of a server's mob, after the server sent its severed parts.
    Entity copy(Entity mob, int flags) {
        ServerPlayNetworking.send(world.player, new DismembermentPayload(mob.getId(), (byte) flags));
        return world.client.level.getEntity(mob.getId());
    }

    Entity mob(EntityType<? extends LivingEntity> type, int flags) { return copy(world.spawn(type, 0, 0), flags); }

    Submitted draw(EntityType<? extends LivingEntity> type, int flags) { return EntityRenderers.render(mob(type, flags)).submitted.getFirst(); }

    ModelPart part(EntityType<? extends LivingEntity> type, int flags, String name) { return draw(type, flags).model().root().getChild(name); }

    // The names of the parts not drawn.
    static String hidden(Submitted model) {
        List<String> names = new ArrayList<>();
        // Each child is compared by identity against the submitted parts, and names are added in
        // the order getAllParts walks the tree.
        model.model().root().getAllParts().forEach(part -> part.children().forEach((name, child) -> { if (model.parts().stream().noneMatch(p -> p.part() == child)) names.add(name); }));
        return String.join(" ", names);
    }

    String hidden(EntityType<? extends LivingEntity> type, int flags) { return hidden(draw(type, flags)); }

    Zombie baby() {
        Zombie baby = ZOMBIE.create(world.level, EntitySpawnReason.COMMAND);
        baby.setBaby(true);
        world.level.addFreshEntity(baby);
        return baby;
    }

    @Test
    void partsHiddenAndShownAgain() {
        // Flags are bits: 1 head, 2 left arm, 4 right arm, 8 left leg, 16 right leg. So 3 hides
        // head, hat and left arm, and 13 = 1 + 4 + 8 on the witch hides head, hat, nose, its arms
        // part and the left leg.
        assertEquals("head left_arm hat", hidden(ZOMBIE, 3));
        assertEquals("", hidden(ZOMBIE, 0));
        assertEquals("head left_leg right_arm left_arm hat nose", hidden(VINDICATOR, 9));
        // Even at flags 0 a vindicator hides right_arm and left_arm, drawing its arms part
        // instead.
        assertEquals("right_arm left_arm", hidden(VINDICATOR, 0));
        assertEquals("arms left_arm", hidden(PILLAGER, 2));
        assertEquals("arms right_arm left_arm", hidden(EVOKER, 6));
        assertEquals("head arms left_leg hat nose", hidden(WITCH, 13));
        assertEquals("", hidden(WITCH, 0));
        assertEquals("", hidden(FRANKEN, 31));
    }

    @Test
    void poses() {
        ModelPart part = part(HUSK, 24, "body");
        // A legless husk (24) has its body lowered to y 15 and tipped forward 1.18. Adding both
        // arms (30) gives y 16.5 and no tilt, and a legless baby's body sits at 6.5.
        assertArrayEquals(new float[] {15, 1.18F}, new float[] {part.y, part.xRot});
        assertEquals(6.5F, EntityRenderers.render(copy(baby(), 24)).submitted.getFirst().model().root().getChild("body").y);
        part = part(HUSK, 30, "body");
        assertArrayEquals(new float[] {16.5F, 0}, new float[] {part.y, part.xRot});
        part = part(WITCH, 24, "head");
        assertArrayEquals(new float[] {8, 0}, new float[] {part.y, part.getChild("nose").y});
    }

    @Test
    void stuckArrowsButNoneOnThePlayer() {
        Entity zombie = mob(ZOMBIE, 0);
        var arrows = List.of(new EmbeddedArrow(0.1F, 0.5F, -0.2F, 0.6F, -0.48F, 0.64F, false), new EmbeddedArrow(0, 0, 0, 0, 0, 1, true));
        for (Entity entity : List.of(zombie, world.player)) ServerPlayNetworking.send(world.player, new EmbeddedArrowsPayload(entity.getId(), arrows));
        var submitted = EntityRenderers.render(zombie).submitted;
        float[] pose = submitted.get(1).parts().getFirst().pose();
        // The arrow's pose matrix is read row by row. Entries 3, 7 and 11 are the translation and
        // match the stored x, y, z; entries 2, 6 and 10 are its z axis and match the direction.
        assertArrayEquals(new float[] {0.1F, 0.5F, -0.2F, 0.6F, -0.48F, 0.64F}, new float[] {pose[3], pose[7], pose[11], pose[2], pose[6], pose[10]}, 1e-5F);
        assertEquals(List.of("arrow.png", "spectral_arrow.png"), submitted.subList(1, 3).stream().map(s -> s.texture().getPath().substring(28)).toList());
        // The player also has arrows sent, yet only its own model is drawn.
        assertEquals(1, EntityRenderers.render(world.client.player).submitted.size());
    }

    @Test
    void maskOnDismemberedOnly() {
        var submitted = EntityRenderers.render(mob(SKELETON, 8)).submitted;
        // Flags 8 add a second submission, a mask model with a welnotro texture that hides only
        // left_leg. An intact skeleton gets none.
        assertEquals("left_leg", hidden(submitted.get(1)));
        assertEquals("welnotro", submitted.get(1).texture().getNamespace());
        assertEquals(1, EntityRenderers.render(mob(SKELETON, 0)).submitted.size());
    }

    @Test
    void partsLieFlatBabysHalfSize() {
        Zombie baby = baby();
        // 100 magic damage kills both at once, and the two bursts leave 10 items, 5 per mob.
        for (LivingEntity mob : List.of(baby, world.spawn(ZOMBIE, 3, 0))) mob.hurtServer(world.level, mob.damageSources().magic(), 100);
        var parts = world.level.getEntities().stream().filter(ItemEntity.class::isInstance).toList();
        assertEquals(10, parts.size());
        for (Entity part : parts) {
            float[] pose = EntityRenderers.render(part).items.getFirst();
            float scale = ((ItemEntity) part).getThrower() == baby ? 0.5F : 1;
            // Row-major entries 0, 5 and 9 show each item turned to lie flat, scaled 0.5 when the
            // baby threw it and 1 otherwise.
            assertArrayEquals(new float[] {scale, 0, scale}, new float[] {pose[0], pose[5], pose[9]}, 1e-6F);
        }
    }

    // Entity Model Features models, from its stand-in's setting, on mobs cut by the player's swings.
    @Test
    void entityModelFeatures() {
        // The property picks which mobs get Entity Model Features models on reload. The finally
        // block clears it and reloads, so later tests draw plain models.
        System.setProperty("emf.models", "zombie,vindicator,witch");
        EntityRenderers.reload();
        try {
            LivingEntity oneArm = world.spawn(ZOMBIE, 0, 2), vindicator = world.spawn(VINDICATOR, 0, 2), legless = world.spawn(ZOMBIE, 0, 2);
            MeleeTest.hit(world, oneArm, MeleeTest.A, MeleeTest.A);
            MeleeTest.hit(world, vindicator, MeleeTest.A, MeleeTest.A);
            MeleeTest.give(world.player, EquipmentSlot.MAINHAND, Items.IRON_SWORD);
            MeleeTest.hit(world, legless, MeleeTest.L, MeleeTest.L);
            Submitted drawn = EntityRenderers.render(world.client.level.getEntity(oneArm.getId())).submitted.getFirst();
            assertInstanceOf(EMFModelPartRoot.class, drawn.model().root());
            assertEquals("right_arm", hidden(drawn));
            // A one-armed mob is not a crawler, so its body keeps xRot 0.
            assertEquals(0, drawn.model().root().getChild("body").xRot);
            assertEquals("arms right_arm", hidden(EntityRenderers.render(world.client.level.getEntity(vindicator.getId())).submitted.getFirst()));
            Submitted crawler = EntityRenderers.render(world.client.level.getEntity(legless.getId())).submitted.getFirst();
            ModelPart body = crawler.model().root().getChild("body");
            // The body's submitted matrix carries the crawl: translation y of 1 is 16 units at 16
            // per block, and entry 5 is the cosine of the 1.28 tilt.
            float[] pose = crawler.parts().stream().filter(p -> p.part() == body).findFirst().orElseThrow().pose();
            // Drawn crawling (y 16, xRot 1.28), and the part is left as posed, so transforming it again in the frame adds no second crawl offset.
            assertArrayEquals(new float[] {1, (float) Math.cos(1.28F), 0, 0}, new float[] {pose[7], pose[5], body.y, body.xRot}, 1e-5F);
            // Flags 1 on a witch's Entity Model Features model hide head, hat and nose.
            assertEquals("head hat nose", hidden(WITCH, 1));
        } finally {
            System.clearProperty("emf.models");
            EntityRenderers.reload();
        }
    }
}
