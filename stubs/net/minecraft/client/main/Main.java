// Stands in for the game's client start; not the real thing. It loads the mod as the loader would and runs client
// ticks from a script on standard input, as the README tells.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.belvero.airelytraswap.AirElytraSwap;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class Main {
    private static final Set<String> TICK_FLAGS = Set.of("jump", "use", "water", "ride", "screen", "carry");
    // One Item per name, so two stacks of the same name are the same item type.
    private static final Map<String, Item> ITEMS = new HashMap<>(Map.of("elytra", Items.ELYTRA));

    /**
     * Ignores args, unlike the game's own Main, which reads its launch options from them and opens
     * a window; here nothing is rendered and the run ends when standard input runs out.
     */
    public static void main(String[] args) throws IOException {
        new AirElytraSwap(new ModContainer());
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = new LocalPlayer();
        ClientLevel level = new ClientLevel();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        int lineNumber = 0;
        int tickNumber = 0;

        for (String line; (line = in.readLine()) != null; ) {
            lineNumber++;
            List<String> words = Arrays.asList(line.trim().split("\\s+"));

            if (line.isBlank() || words.get(0).startsWith("#")) {
                continue;
            }

            try {
                if (words.get(0).equals("slot") && (words.size() == 3 || words.size() == 4)) {
                    // A fresh stack, so that damage given to "empty" never touches ItemStack.EMPTY.
                    ItemStack stack = new ItemStack(words.get(2).equals("empty") ? null : item(words.get(2)));

                    if (words.size() == 4) {
                        stack.setDamageValue(Integer.parseInt(words.get(3)));
                    }

                    player.getInventory().setItem(Integer.parseInt(words.get(1)), stack);
                } else if (words.equals(List.of("tick", "leave")) || words.get(0).equals("tick") && words.size() > 1
                        && Set.of("ground", "air").contains(words.get(1)) && TICK_FLAGS.containsAll(words.subList(2, words.size()))) {
                    boolean inWorld = !words.get(1).equals("leave");
                    minecraft.player = inWorld ? player : null;
                    minecraft.level = inWorld ? level : null;
                    player.onGround = words.get(1).equals("ground");
                    player.inWater = words.contains("water");
                    player.passenger = words.contains("ride");
                    minecraft.options.keyJump.setDown(words.contains("jump"));
                    minecraft.options.keyUse.setDown(words.contains("use"));
                    minecraft.gui.setScreen(words.contains("screen") ? new Screen() : null);
                    player.inventoryMenu.setCarried(words.contains("carry") ? new ItemStack(item("carried")) : ItemStack.EMPTY);
                    System.out.println(tick(player, ++tickNumber, words));
                } else {
                    throw new IllegalArgumentException();
                }
            } catch (RuntimeException e) {
                System.err.println("line " + lineNumber + ": cannot read: " + line);
            }
        }
    }

    private static Item item(String name) {
        return ITEMS.computeIfAbsent(name, n -> new Item(n, 0));
    }

    /**
     * Posts the tick as the game does and tells what it changed.
     */
    private static String tick(LocalPlayer player, int tickNumber, List<String> words) {
        String[] before = new String[36];

        for (int rawSlot = 0; rawSlot < 36; rawSlot++) {
            before[rawSlot] = describe(player.getInventory().getItem(rawSlot));
        }

        int sentBefore = player.connection.sent.size();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        StringBuilder out = new StringBuilder("tick " + tickNumber + " " + String.join(" ", words.subList(1, words.size()))
                + ": chest=" + describe(player.getItemBySlot(EquipmentSlot.CHEST))
                + " gliding=" + (player.isFallFlying() ? "yes" : "no"));

        for (ServerboundPlayerCommandPacket packet : player.connection.sent.subList(sentBefore, player.connection.sent.size())) {
            out.append(" sent=").append(packet.action());
        }

        for (int rawSlot = 0; rawSlot < 36; rawSlot++) {
            String now = describe(player.getInventory().getItem(rawSlot));

            if (!now.equals(before[rawSlot])) {
                out.append(" slot").append(rawSlot).append('=').append(now);
            }
        }

        return out.toString();
    }

    private static String describe(ItemStack stack) {
        return stack.isEmpty() ? "empty" : stack.getItem() + ":" + stack.getDamageValue();
    }
}
