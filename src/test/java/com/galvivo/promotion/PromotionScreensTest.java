package com.galvivo.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvivo.Promotion;
import com.galvivo.ui.HiveUiActivity;
import com.galvivo.ui.promotion.PromotionViewBanner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PromotionDialog;

/** The promotion screens opened from PromotionImpl, their buttons and what their listeners are told. */
@RunWith(RobolectricTestRunner.class)
public class PromotionScreensTest extends PromotionTestSupport {

    @Test
    public void bannersOpenInTheirDialogAndCloseFromIt() {
        PromotionImpl.showPromotion(Promotion.PromotionViewType.BANNER, false, listener);
        HiveUiActivity host = startNext(HiveUiActivity.class);
        await(() -> !results.isEmpty());

        PromotionDialog dialog = (PromotionDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.getMMainLayout().getChildAt(0) instanceof PromotionViewBanner);
        assertEquals("banner_detail", ((java.util.Map<?, ?>) server.last("promotionv2/init").body.get("promotion")).get("type_webview"));
        dialog.getMMainLayout().findViewById(host.getResources().getIdentifier("promotion_view_banner_close_btn", "id", host.getPackageName())).performClick();
        await(() -> results.size() == 2);
        assertEquals(List.of(Promotion.PromotionViewResultType.OPENED, Promotion.PromotionViewResultType.CLOSED), results);
        assertTrue(host.isFinishing());
    }
}
