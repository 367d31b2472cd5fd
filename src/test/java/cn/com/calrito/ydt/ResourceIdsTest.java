/*
 * Scans resource ids for types 1 to 16 and entries 0 to 2047. For each id the resources resolve,
 * it reflects on R's nested class named after the type to read the field of the same name. Every
 * missing field or differing value is collected, so a single failure reports them all.
 */
package cn.com.calrito.ydt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Every resource in the built apk carries the id that R gives its name. */
@RunWith(YdtTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void resourcesCarryTheIdsOfR() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		List<String> wrong = new ArrayList<String>();
		int found = 0;
		for (int type = 1; type <= 0x10; type++) {
			for (int entry = 0; entry < 0x800; entry++) {
				// The type goes in bits 16 and up and the entry in the low bits: type 2, entry 5
				// gives 0x7f020005.
				int id = 0x7f000000 | type << 16 | entry;
				String typeName;
				String name;
				try {
					typeName = res.getResourceTypeName(id);
					name = res.getResourceEntryName(id);
				} catch (Resources.NotFoundException e) {
					// Ids with no resource are skipped and not counted.
					continue;
				}
				found++;
				Integer rId = null;
				try {
					rId = Class.forName(R.class.getName() + "$" + typeName).getField(name).getInt(null);
				} catch (ReflectiveOperationException e) {
					// not in R
				}
				if (rId == null || rId != id) {
					wrong.add(typeName + "/" + name);
				}
			}
		}
		// Keeps the test from passing when nothing was checked.
		assertTrue("no resource found", found > 100);
		assertEquals("resources whose id is not R's", new ArrayList<String>(), wrong);
	}
}
