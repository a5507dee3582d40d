/* Backend stand-in: family roles of an account and each role's personal info (see BackendServer). */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

/**
 * A role is one family member of an account: roleid (0 = the account owner, made at registration),
 * rolename and, once saved, the personal info age (birth date, epoch ms), gender (1 male / 0 female),
 * height and timestamp. Roles are kept in store.rolesOf(userno) in roleid order.
 */
final class RoleRoutes {

    static void register(BackendServer server) {
        Store store = server.store;
        server.route("role/list", r -> {
            List<JsonObject> roles = new ArrayList<>();
            synchronized (store.roles) {
                for (JsonObject role : store.rolesOf(r.userno())) {
                    JsonObject name = new JsonObject();
                    name.add("roleid", role.get("roleid"));
                    name.add("rolename", role.get("rolename"));
                    name.add("userno", role.get("userno"));
                    roles.add(name);
                }
            }
            return Reply.ok(roles);
        });
        server.route("role/add", r -> {
            if (store.userByNo(r.userno()) == null) return addFail("用户不存在");
            String rolename = r.string("rolename").trim();
            if (rolename.isEmpty()) return addFail("角色名为空");
            if (!heightValid(r)) return addFail("身高无效");
            synchronized (store.roles) {
                List<JsonObject> roles = store.rolesOf(r.userno());
                int roleid = 0;
                for (JsonObject role : roles) roleid = Math.max(roleid, role.get("roleid").getAsInt() + 1);
                JsonObject role = new JsonObject();
                role.addProperty("roleid", roleid);
                role.addProperty("rolename", rolename);
                role.addProperty("userno", r.userno());
                putInfo(role, r);
                roles.add(role);
            }
            return Reply.ok(true);
        });
        // The personal info of one role; data null while none has been saved for it.
        server.route("role/info", r -> {
            synchronized (store.roles) {
                JsonObject role = find(store, r);
                return Reply.ok(role != null && role.has("height") ? role.deepCopy() : null);
            }
        });
        // Saves (replaces) the personal info of one role; the name stays when none is sent.
        server.route("role/saveInfo", r -> {
            if (!heightValid(r)) return Reply.fail("身高无效");
            synchronized (store.roles) {
                JsonObject role = find(store, r);
                if (role == null) return Reply.fail("角色不存在");
                if (!r.string("rolename").trim().isEmpty()) role.addProperty("rolename", r.string("rolename").trim());
                putInfo(role, r);
                return Reply.ok(role.deepCopy());
            }
        });
    }

    private static JsonObject find(Store store, Request r) {
        for (JsonObject role : store.rolesOf(r.userno())) {
            if (role.get("roleid").getAsInt() == r.roleid()) return role;
        }
        return null;
    }

    private static boolean heightValid(Request r) {
        try {
            return Double.parseDouble(r.string("height")) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static void putInfo(JsonObject role, Request r) {
        role.addProperty("age", r.number("age"));
        role.addProperty("gender", r.number("gender"));
        role.addProperty("height", r.string("height"));
        role.addProperty("timestamp", r.has("timestamp") ? r.number("timestamp") : System.currentTimeMillis());
    }

    /** role/add answers {code, msg, data: boolean} (AddRolesInfoResultBean): false on failure. */
    private static Object addFail(String msg) {
        Map<String, Object> reply = Reply.fail(msg);
        reply.put("data", false);
        return reply;
    }
}
