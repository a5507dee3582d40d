/* Backend stand-in: account, content and feedback routes (see BackendServer). */
package backend;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

final class AccountRoutes {
    private static final Random RANDOM = new Random();
    private static final Color[] BANNERS = {new Color(0x3F51B5), new Color(0x009688), new Color(0xFF9800)};

    static void register(BackendServer server) {
        Store store = server.store;
        server.route("user/checkPhone", r -> Reply.ok(store.users.containsKey(r.string("phone"))));
        server.route("user/smsCode", r -> {
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            String key = UUID.randomUUID().toString();
            store.smsCodes.put(key, new String[]{r.string("phone"), code});
            // There is no SMS here: the code travels in the reply's content, which the app shows.
            return Reply.ok(Map.of("key", key, "content", "验证码：" + code));
        });
        server.route("user/smsLogin", r -> {
            JsonObject user = store.users.get(r.string("registerPhone"));
            if (user == null) return Reply.fail("手机号未注册");
            if (!codeMatches(store, r)) return Reply.fail("验证码错误");
            return Reply.ok(withoutPassword(user));
        });
        server.route("user/pwdLogin", r -> {
            JsonObject user = store.users.get(r.string("registerPhone"));
            if (user == null || !user.get("password").getAsString().equals(r.string("registerPassword"))) {
                return Reply.fail("手机号或密码错误");
            }
            return Reply.ok(withoutPassword(user));
        });
        server.route("user/register", r -> {
            String phone = r.string("registerPhone");
            if (store.users.containsKey(phone)) return Reply.fail("手机号已存在");
            if (!codeMatches(store, r)) return Reply.fail("验证码错误");
            JsonObject user = new JsonObject();
            int uid = store.users.size() + 1;
            user.addProperty("uid", String.valueOf(uid));
            user.addProperty("userno", "U" + (10000 + uid));
            user.addProperty("registerPhone", phone);
            user.addProperty("password", r.string("registerPassword"));
            user.addProperty("nickname", phone);
            user.addProperty("deviceId", "0");
            user.addProperty("roleid", "0");
            user.addProperty("registerTime", String.valueOf(System.currentTimeMillis()));
            user.addProperty("content", "注册成功");
            store.users.put(phone, user);
            // The account owner is family role 0.
            JsonObject owner = new JsonObject();
            owner.addProperty("roleid", 0);
            owner.addProperty("rolename", "本人");
            owner.addProperty("userno", user.get("userno").getAsString());
            store.rolesOf(user.get("userno").getAsString()).add(owner);
            return Reply.ok(withoutPassword(user));
        });
        server.route("user/changePwd", r -> {
            JsonObject user = store.userByNo(r.userno());
            if (user == null) return Reply.fail("用户不存在");
            if (!user.get("password").getAsString().equals(r.string("oldPassword"))) return Reply.fail("旧密码错误");
            if (r.string("newPassword").isEmpty()) return Reply.fail("新密码为空");
            user.addProperty("password", r.string("newPassword"));
            return Reply.ok(true);
        });
        server.route("content/policy", r -> Reply.ok("<h3>隐私政策</h3><p>我们只在提供服务所需的范围内收集和使用您的健康数据。</p>"));
        server.route("content/agreement", r -> Reply.ok("<h3>用户协议</h3><p>使用本应用即表示您同意本协议的全部条款。</p>"));
        server.route("content/introduction", r -> Reply.ok("<h3>关于我们</h3><p>智能健康：智能床、智能枕与家用健康测量设备。</p>"));
        server.route("content/banner", r -> {
            List<Map<String, String>> banners = new ArrayList<>();
            for (int i = 0; i < BANNERS.length; i++) {
                banners.add(Map.of("bannerPicUrl", "http://127.0.0.1:" + BackendServer.PORT + "/img/banner" + i + ".png",
                        "productno", String.valueOf(i)));
            }
            return Reply.ok(banners);
        });
        for (int i = 0; i < BANNERS.length; i++) {
            Color color = BANNERS[i];
            server.route("img/banner" + i + ".png", r -> placeholder(color));
        }
        server.route("feedback/insert", r -> {
            if (r.string("feedbackContent").isEmpty()) return Map.of("code", 1, "msg", "反馈内容为空", "data", false);
            synchronized (store.feedback) {
                store.feedback.add(r.params);
            }
            return Map.of("code", 0, "msg", "success", "data", true);
        });
    }

    private static boolean codeMatches(Store store, Request r) {
        String[] sent = store.smsCodes.get(r.string("key"));
        return sent != null && sent[0].equals(r.string("registerPhone")) && sent[1].equals(r.string("smsCode"));
    }

    private static JsonObject withoutPassword(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    /** A small solid image: the banner's placeholder picture. */
    private static byte[] placeholder(Color color) throws Exception {
        BufferedImage image = new BufferedImage(32, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) for (int y = 0; y < 16; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
