/*
 * Walks AudioPlazaRepository's calls in one fixed sequence against StandInServer after a one-click
 * login. Each call is awaited, and its value or its error is checked. The order matters. Applying
 * fails until a voice is uploaded. The user info reflects the photo order, the type and the
 * refused values set just before it is fetched. The final list is empty only after the uploaded
 * voice is deleted.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.AppDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.model.AlbumBean;
import com.lormedex.feizao.sound.AudioPlazaRepository;
import com.lormedex.feizao.sound.model.AudioPlazaItem;
import com.lormedex.feizao.sound.model.AudioUrlsBean;
import com.lormedex.feizao.sound.model.AudioUserInfo;
import com.lormedex.feizao.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import tv.guojiang.core.network.exception.ApiException;

@RunWith(RobolectricTestRunner.class)
public class VoicePlazaTest {

    private final AudioPlazaRepository plaza = AudioPlazaRepository.getInstance();

    @Before
    public void setUp() {
        StandInServer.get().reset();
    }

    @Test
    public void eachVoicePlazaCallReachesTheServerAndReturnsItsAnswer() throws IOException {
        com.lormedex.feizao.activities.LoginActivity login = LoginTest.openLoginPage();
        LoginTest.accept();
        LoginTest.oneClickLogin(login, "13700000041");
        String me = UserInfoConfig.getInstance().id;

        // The second type in the first group; its id is sent by updateAudioStatus and must come
        // back as info.type.
        String kind = await(plaza.fetchAudioTypes()).values().get(0).types.get(1).id;
        // Applying before any voice exists must end in an ApiException.
        await(plaza.applyForPlaza()).assertError(ApiException.class);

        // Uploads a 2000-byte file with arguments 1 and 12; the list later reports duration 12 for
        // it.
        AudioUrlsBean voice = await(plaza.uploadVoice(1, 12, file("voice.aac", 2000))).values().get(0);
        assertTrue(voice.url.endsWith("id=" + voice.id));
        await(plaza.applyForPlaza()).assertComplete();
        List<AudioPlazaItem> list = await(plaza.fetchAudioList(1, 10)).values().get(0);
        assertEquals(1, list.size());
        assertEquals(12, list.get(0).duration);
        assertEquals(me, list.get(0).uid);

        AlbumBean a = await(plaza.uploadAlbumPhoto(file("a.jpg", 300))).values().get(0);
        AlbumBean b = await(plaza.uploadAlbumPhoto(file("b.jpg", 400))).values().get(0);
        // b is passed before a, and the first gallery entry afterwards must be b.
        await(plaza.batchAction(Arrays.asList(b.getId(), a.getId()))).assertComplete();
        await(plaza.updateAudioStatus(kind)).assertComplete();
        // The array {3, 4} must come back in the user info as the string [3,4].
        await(plaza.updateAudioStatuses(new Integer[]{3, 4})).assertComplete();
        AudioUserInfo info = await(plaza.fetchUserInfo(me)).values().get(0);
        assertTrue(info.applied);
        assertEquals(b.getUrl(), info.gallery.get(0).getUrl());
        assertEquals(kind, info.type);
        assertEquals("[3,4]", info.refused);

        assertNotNull(await(plaza.batchActionResult(Arrays.asList(a.getId()))).values().get(0));
        // After batchActionResult with a alone, the gallery holds one photo.
        assertEquals(1, await(plaza.fetchUserInfo(me)).values().get(0).gallery.size());
        assertFalse(await(plaza.checkIsPlaying(me)).values().get(0).isPlaying);
        // Adding a room for the user turns checkIsPlaying from false to true.
        StandInServer.get().addRoom(me, "我");
        assertTrue(await(plaza.checkIsPlaying(me)).values().get(0).isPlaying);
        await(plaza.playAudio(1, 0)).assertError(ApiException.class);
        await(plaza.deleteAudio(0, voice.id)).assertComplete();
        assertTrue(await(plaza.fetchAudioList(1, 10)).values().get(0).isEmpty());
    }

    private static File file(String name, int size) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        byte[] bytes = new byte[size];
        // Every byte is the low eight bits of the name's hashCode; size sets the length.
        Arrays.fill(bytes, (byte) name.hashCode());
        Files.write(file.toPath(), bytes);
        return file;
    }
}
