/*
 * Runs BackService against a local SocketEndpoint and checks both directions of the chat socket.
 * The test stores the endpoint's host, port and a user id through DataManager, registers a
 * receiver that appends each MESSAGE_ACTION broadcast's message extra to frames, then creates the
 * service and talks to it through IBackService. A second raw socket plays a friend with uid 42.
 * What it writes must come out as broadcasts, and what the service sends must arrive on its
 * socket.
 */
package com.example.huoban.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.example.huoban.common.DataManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.SocketEndpoint;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BackServiceTest {

	/**
	 * Raw JSON frames in arrival order, filled by the receiver as broadcasts are delivered and
	 * drained by awaitFrame.
	 */
	private final List<String> frames = new ArrayList<String>();

	private JSONObject awaitFrame(String action) throws Exception {
		// Up to 100 rounds 50 ms apart, about five seconds in all. Each round idles the main
		// looper so pending broadcasts reach the receiver before frames is scanned.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (String f : frames) {
				JSONObject o = new JSONObject(f);
				if (o.getString("action").equals(action)) {
					// The matched frame is removed so a later wait for the same action needs a new
					// one. The return follows at once, so iteration never resumes on the changed
					// list.
					frames.remove(f);
					return o;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + action + " frame broadcast, got " + frames);
	}

	@Test
	public void framesFromTheSocketAreBroadcastAndSendMessageReachesTheFriend() throws Exception {
		// start(0) returns the port in use, which both the service settings and the friend socket
		// then use.
		int port = SocketEndpoint.start(0);
		Context app = RuntimeEnvironment.getApplication();
		DataManager dm = DataManager.getInstance(app);
		dm.saveTempData("c_url", "http://127.0.0.1/");
		dm.saveTempData("c_port", String.valueOf(port));
		// The service works as user 41, so the friend's frames target 41 and its replies carry uid
		// 41.
		dm.saveTempData("userid", "41");
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				frames.add(intent.getStringExtra("message"));
			}
		}, new IntentFilter(DataManager.MESSAGE_ACTION), Context.RECEIVER_NOT_EXPORTED);

		ServiceController<BackService> controller = Robolectric.buildService(BackService.class).create();
		// onBind is called directly and its binder is wrapped, so the test calls sendMessage as a
		// client would.
		IBackService service = IBackService.Stub.asInterface(controller.get().onBind(new Intent()));

		// wait until the service has logged in as 41
		for (int i = 0; i < 100 && !service.sendMessage(BackService.HEART_BEAT); i++) {
			Thread.sleep(50);
		}
		Thread.sleep(200);

		Socket friend = new Socket("127.0.0.1", port);
		OutputStream out = friend.getOutputStream();
		BufferedReader in = new BufferedReader(new InputStreamReader(friend.getInputStream(), StandardCharsets.UTF_8));
		// Frames are newline-terminated JSON. Action 20001 from uid 42 yields a 20003 frame whose
		// first user entry has Friend_uid as the number 42 and Main_uid as the string "41".
		out.write("{\"action\":\"20001\",\"uid\":42}\n".getBytes(StandardCharsets.UTF_8));
		JSONObject online = awaitFrame("20003").getJSONArray("user").getJSONObject(0);
		assertEquals(42, online.getInt("Friend_uid"));
		assertEquals("41", online.getString("Main_uid"));

		// A 20002 chat frame aimed at 41 is broadcast with the sender's uid 42, the same text and
		// an added user field.
		out.write("{\"action\":\"20002\",\"target\":41,\"data\":\"你好\"}\n".getBytes(StandardCharsets.UTF_8));
		JSONObject chat = awaitFrame("20002");
		assertEquals(42, chat.getInt("uid"));
		assertEquals("你好", chat.getString("data"));
		assertTrue(chat.has("user"));

		// Outgoing frames reach the friend stamped with uid 41. Lines with other actions are
		// skipped until the chat frame arrives.
		assertTrue(service.sendMessage("{\"action\":\"20002\",\"target\":42,\"data\":\"hi\"}"));
		JSONObject got = new JSONObject(in.readLine());
		while (!got.getString("action").equals("20002")) {
			got = new JSONObject(in.readLine());
		}
		assertEquals(41, got.getInt("uid"));
		assertEquals("hi", got.getString("data"));

		controller.destroy();
		friend.close();
	}
}
