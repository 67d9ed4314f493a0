package ttc.mobile;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build packs the app's res into the apk Robolectric loads, at the ids of the hand-kept R. */
@RunWith(RobolectricTestRunner.class)
public class ConstruccionTest {
	@Test
	public void cargaElLayoutPrincipalDelApk() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		XmlResourceParser p = res.getLayout(R.layout.main);
		assertEquals(XmlResourceParser.START_DOCUMENT, p.next());
		assertEquals(XmlResourceParser.START_TAG, p.next());
		assertEquals("main", res.getResourceEntryName(R.layout.main));
	}
}
