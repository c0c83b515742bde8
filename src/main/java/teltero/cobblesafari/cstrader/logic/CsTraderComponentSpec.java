package teltero.cobblesafari.cstrader.logic;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import teltero.cobblesafari.CobbleSafari;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Description of a data component to write on the result of a CSTrader trade.
 * The raw JSON is kept as is and parsed against the component's codec via {@link JsonOps}
 * when it is applied; transient components have no codec and are skipped with a warning.
 *
 * @param dataId    id of the data component
 * @param dataValue JSON value matching the component's codec
 */
public record CsTraderComponentSpec(ResourceLocation dataId, JsonElement dataValue) {

    /**
     * Looks up the component by id and writes the parsed value onto the result; an unknown id or
     * unreadable value only logs a warning and leaves the stack as it was.
     */
    public void applyTo(ItemStack result) {
        DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(dataId);
        if (type == null) {
            CobbleSafari.LOGGER.warn("[CSTrader] Unknown data component '{}', skipped", dataId);
            return;
        }
        applyTyped(result, type);
    }

    /**
     * The type parameter ties the codec's value type to the component type, so the parsed value
     * can be passed to result.set.
     */
    private <T> void applyTyped(ItemStack result, DataComponentType<T> type) {
        Codec<T> codec = type.codec();
        if (codec == null) {
            // Transient (network-only) component : it has no codec and therefore cannot be
            // written to a trade result.
            CobbleSafari.LOGGER.warn("[CSTrader] Data component '{}' is transient and cannot be written to a trade result, skipped", dataId);
            return;
        }
        // With only a partial result, the error is logged and the partial value is still applied;
        // with no result at all, nothing is set.
        codec.parse(JsonOps.INSTANCE, dataValue)
            .resultOrPartial(err -> CobbleSafari.LOGGER.warn("[CSTrader] Could not read value for data component '{}': {}", dataId, err))
            .ifPresent(value -> result.set(type, value));
    }
}
