// Stand-in server (see README.md): the meta of potions and tipped arrows.
package standin;

import java.util.Map;

import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

public class Potion extends Meta implements PotionMeta {
    private PotionData base = new PotionData(PotionType.WATER, false, false);

    @Override
    void read(Map<?, ?> data) {
        super.read(data);
        if (data.get("potion") != null) {
            base = new PotionData(PotionType.valueOf(data.get("potion").toString()), data.get("extended") != null, data.get("upgraded") != null);
        }
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = super.serialize();
        map.put("potion", base.getType().name());
        if (base.isExtended()) {
            map.put("extended", true);
        }
        if (base.isUpgraded()) {
            map.put("upgraded", true);
        }
        return map;
    }

    @Override
    public PotionData getBasePotionData() {
        return base;
    }

    @Override
    public void setBasePotionData(PotionData data) {
        // Accepts null without a check here, where Bukkit rejects null with an exception.
        base = data;
    }
}
