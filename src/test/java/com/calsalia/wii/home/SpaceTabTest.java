/*
 * One test loads MainActivity against seeded tabs, space config and space data, then reads the
 * SpaceFragment that becomes the first fragment. The other test exercises TagsView selection on
 * its own, with no backend.
 */
package com.calsalia.wii.home;

import static org.junit.Assert.assertEquals;

import com.calsalia.wii.base.bean.SpaceInfoBean;
import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.home.ui.home.MainActivity;
import com.calsalia.wii.home.ui.space.SpaceFragment;
import com.calsalia.wii.home.ui.space.bean.SpaceBean;
import com.calsalia.wii.home.ui.space.bean.SpaceFilterItemBean;
import com.calsalia.wii.lib_view.filter.TagsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import app.AppTestSupport;
import app.plugin.core.ServiceLocator;
import backend.AppBackend;

/** The space-status tab shows the stored project's room groups and counts. */
@RunWith(RobolectricTestRunner.class)
public class SpaceTabTest {

    @Test
    public void spaceTabShowsRoomsOfTheProject() throws Exception {
        AppBackend backend = AppTestSupport.start(CoreApplication.getInstance());
        // Clearing these three collections first means the page sees only the records seeded
        // below.
        for (String c : new String[] {"tabs", "spaceConfig", "spaces"}) {
            backend.store().clear(c);
        }
        // A single tab with the spaceStatus link makes the space fragment index 0. The one group
        // "1单元" holds room "101", and its spL1Id P1 matches the project set below. The aggregate
        // gives a count of "3".
        backend.store().seed("{\"tabs\":[{\"link\":\"xiaodangjia://tabs/spaceStatus\",\"itemValue\":\"空间\"}],"
                + "\"spaceConfig\":[{\"specialtyId\":\"S1\",\"isAllowDetail\":true,"
                + "\"fttSpaceTreeItemDtos\":[{\"id\":\"B1\",\"name\":\"1栋\"}]}],"
                + "\"spaces\":[{\"fttSpaceGroupDtos\":[{\"id\":\"G1\",\"name\":\"1单元\",\"fttSpaceDtos\":"
                + "[{\"spL1Id\":\"P1\",\"name\":\"101\",\"displayTags\":[]}]}],"
                + "\"fttSpaceAggDto\":{\"specialtyMainItems\":[{\"displayName\":\"空置\",\"count\":\"3\"}],\"displayTagItems\":[]}}]}");
        SpaceInfoBean project = new SpaceInfoBean();
        project.setSpaceId("P1");
        project.setName("一号项目");
        // The fragment takes its title and project id from the space info held by the user
        // service.
        ServiceLocator.getInstance().getUserService().setSpaceInfo(project);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // fragments stays null until the tabs load, and spaceGroups fills only after the space
        // data arrives. Both are checked.
        AppTestSupport.await(() -> home.fragments != null
                && !((SpaceFragment) home.fragments.get(0)).spaceGroups.isEmpty());

        SpaceFragment space = (SpaceFragment) home.fragments.get(0);
        assertEquals("一号项目", space.tvTitle.getText().toString());
        assertEquals("1单元", ((SpaceBean.SpaceItemBean) space.spaceGroups.get(0)).name);
        // The seeded count "3" is shown with the unit suffix appended, as "3间".
        assertEquals("3间", space.firstTipCount.getText().toString());
        assertEquals(2, space.detailAdapter.getData().size());
    }

    /** A filter group's tags select the items they are given. */
    @Test
    public void filterTagsSelectTheGivenItems() {
        TagsView tags = new TagsView(CoreApplication.getInstance());
        SpaceFilterItemBean second = new SpaceFilterItemBean("2栋", "B2");
        tags.setData(Arrays.asList(new SpaceFilterItemBean("1栋", "B1"), second));

        // Selection is set by passing the bean itself. getSingleSelectedKey returns that bean's
        // key, its second constructor argument "B2".
        tags.setSelectedList(Collections.singletonList(second));
        assertEquals("B2", tags.getSingleSelectedKey());
    }
}
