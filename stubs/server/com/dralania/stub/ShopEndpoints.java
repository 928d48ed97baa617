/*
 * Stand-in server: the shop (goods, reviews, course groups, goods orders, delivery addresses,
 * tracking), the course (service) orders and services, and the payment orders. State lives under
 * seed.json's "shop" key. Payment is never made here: pay orders stay unpaid, so no order becomes
 * paid and no service is granted by buying.
 */
package com.dralania.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

class ShopEndpoints {

    static void register(StubServer server) {
        JsonObject shop = server.state.getAsJsonObject("shop");

        server.on("Goods/getGoods", r -> {
            JsonObject goods = find(shop.getAsJsonArray("goods"), "goods_id", r.get("goods_id"));
            return goods == null ? new StubServer.Reply("404", "商品不存在", null) : goods;
        });

        server.on("GoodsComment/getList", r -> {
            JsonArray all = new JsonArray();
            int best = 0, common = 0, worst = 0, img = 0;
            for (JsonElement e : shop.getAsJsonArray("comments")) {
                JsonObject c = e.getAsJsonObject();
                if (!c.get("goods_id").getAsString().equals(r.get("goods_id"))) {
                    continue;
                }
                String kind = kindOf(c);
                best += kind.equals("best") ? 1 : 0;
                common += kind.equals("common") ? 1 : 0;
                worst += kind.equals("worst") ? 1 : 0;
                boolean withImages = c.get("img").isJsonArray() && c.getAsJsonArray("img").size() > 0;
                img += withImages ? 1 : 0;
                String type = r.get("type");
                if (type.isEmpty() || type.equals(kind) || (type.equals("img") && withImages)) {
                    all.add(c);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", String.valueOf(best + common + worst));
            data.addProperty("best", String.valueOf(best));
            data.addProperty("common", String.valueOf(common));
            data.addProperty("worst", String.valueOf(worst));
            data.addProperty("img_count", String.valueOf(img));
            data.add("list", page(all, r.getInt("page", 1), r.getInt("count", 10)));
            return data;
        });

        server.on("GoodsComment/post", r -> {
            JsonObject order = ownOrder(shop, r.get("user_id"), r.get("order_id"));
            if (order == null) {
                return new StubServer.Reply("404", "订单不存在", null);
            }
            if (!order.get("status").getAsString().equals("5")) {
                return new StubServer.Reply("400", "该订单不能评价", null);
            }
            BigDecimal star;
            try {
                star = new BigDecimal(r.get("star"));
            } catch (NumberFormatException e) {
                star = BigDecimal.ZERO;
            }
            if (star.compareTo(BigDecimal.ONE) < 0 || star.compareTo(BigDecimal.valueOf(5)) > 0 || r.get("content").trim().isEmpty()) {
                return new StubServer.Reply("400", "请填写评价", null);
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("comment_id", String.valueOf(nextId(shop, "next_comment_id")));
            comment.addProperty("goods_id", r.get("goods_id").isEmpty() ? firstGoods(order).get("goods_id").getAsString() : r.get("goods_id"));
            comment.addProperty("nickname", QuestionEndpoints.userField(server, r.get("user_id"), "nickname"));
            comment.addProperty("avatar", QuestionEndpoints.userField(server, r.get("user_id"), "avatar"));
            comment.addProperty("content", r.get("content").trim());
            comment.addProperty("star", r.get("star"));
            comment.addProperty("ctime", now());
            comment.addProperty("order_time", order.get("order_ctime_str").getAsString());
            // the photos arrive as files, each served back at its URL as it came
            JsonArray images = new JsonArray();
            for (String name : r.files.keySet()) {
                images.add("http://store.example:8000/Uploads/comment/" + comment.get("comment_id").getAsString() + "_" + name + ".jpg");
                HomeEndpoints.picture(server, images.get(images.size() - 1).getAsString(), r.files.get(name));
            }
            comment.add("img", images.size() == 0 ? new com.google.gson.JsonPrimitive("") : images);
            shop.getAsJsonArray("comments").add(comment);
            order.addProperty("status", "4");
            order.addProperty("status_str", "已评价");
            return comment.get("comment_id");
        });

        server.on("Goods/getGroupList", r -> {
            JsonArray groups = new JsonArray();
            for (JsonElement e : shop.getAsJsonArray("goods")) {
                JsonObject goods = e.getAsJsonObject();
                if (!goods.has("group")) {
                    continue;
                }
                JsonObject group = find(groups, "title", goods.get("group").getAsString());
                if (group == null) {
                    group = new JsonObject();
                    group.addProperty("title", goods.get("group").getAsString());
                    group.add("item", new JsonArray());
                    groups.add(group);
                }
                JsonObject item = new JsonObject();
                item.addProperty("goods_id", goods.get("goods_id").getAsString());
                item.addProperty("title", goods.get("title").getAsString());
                group.getAsJsonArray("item").add(item);
            }
            return groups;
        });

        // a payment order: what the Alipay/UnionPay stand-ins would be asked to pay; never paid here
        server.on("order/add", r -> {
            String user = userOf(server, r);
            if (user.isEmpty()) {
                return new StubServer.Reply("401", "请先登录", null);
            }
            BigDecimal cents;
            try {
                cents = new BigDecimal(r.get("order_amount"));
            } catch (NumberFormatException e) {
                return new StubServer.Reply("400", "金额不正确", null);
            }
            if (cents.signum() <= 0) {
                return new StubServer.Reply("400", "金额不正确", null);
            }
            String orderNo = "P" + nextId(shop, "next_pay_id");
            JsonObject pay = new JsonObject();
            pay.addProperty("order_no", orderNo);
            pay.addProperty("tn", "TN" + orderNo);
            pay.addProperty("user_id", user);
            pay.addProperty("f_order_amount", yuan(cents));
            pay.addProperty("paid", false);
            pay.addProperty("goods_name", r.get("goods_name").isEmpty() ? "商品订单" : r.get("goods_name"));
            pay.addProperty("goods_desc", r.get("goods_desc"));
            pay.addProperty("goods_info", r.get("goods_info"));
            pay.addProperty("notify_url", "http://pay.example:8000/order/notify");
            pay.addProperty("RSA_Sign", "");
            shop.getAsJsonArray("pay_orders").add(pay);
            if (!r.get("goods_id").isEmpty()) {
                // a course bought through the course list: shown in the user's course orders, pending
                JsonObject course = find(shop.getAsJsonArray("goods"), "goods_id", r.get("goods_id"));
                JsonObject order = new JsonObject();
                order.addProperty("order_id", orderNo);
                order.addProperty("user_id", user);
                order.addProperty("goods_id", r.get("goods_id"));
                order.addProperty("goods_name", r.get("goods_name"));
                order.addProperty("goods_img", course == null ? "" : course.get("thumb_url").getAsString());
                order.addProperty("goods_desc", r.get("goods_desc"));
                order.addProperty("lecturer", course == null || !course.has("lecturer") ? "" : course.get("lecturer").getAsString());
                order.addProperty("order_amount", yuan(cents));
                order.addProperty("publish_time", now());
                order.addProperty("status", "1");
                shop.getAsJsonArray("service_orders").add(order);
            }
            return pay;
        });

        server.on("Goods/postOrder", r -> {
            String user = r.get("user_id");
            if (user.isEmpty()) {
                return new StubServer.Reply("401", "请先登录", null);
            }
            if (!r.get("old_order_id").isEmpty()) {
                JsonObject old = ownOrder(shop, user, r.get("old_order_id"));
                if (old == null || !old.get("status").getAsString().equals("1")) {
                    return new StubServer.Reply("400", "订单不能支付", null);
                }
                old.addProperty("pay_order_id", r.get("order_id"));
                return old.get("order_id");
            }
            JsonArray lines;
            try {
                lines = JsonParser.parseString(r.get("goods_info")).getAsJsonArray();
            } catch (RuntimeException e) {
                return new StubServer.Reply("400", "商品信息不正确", null);
            }
            JsonArray goods = new JsonArray();
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonElement e : lines) {
                JsonObject line = e.getAsJsonObject();
                JsonObject item = find(shop.getAsJsonArray("goods"), "goods_id", line.get("goods_id").getAsString());
                if (item == null) {
                    return new StubServer.Reply("404", "商品不存在", null);
                }
                JsonObject g = new JsonObject();
                g.addProperty("goods_id", item.get("goods_id").getAsString());
                g.addProperty("title", item.get("title").getAsString());
                g.addProperty("desc", item.get("desc").getAsString());
                g.addProperty("goods_img", item.get("thumb_url").getAsString());
                g.addProperty("goods_quantity", line.get("goods_quantity").getAsString());
                g.addProperty("price_discount", item.get("price_discount").getAsString());
                g.addProperty("delivery_freight", item.get("delivery_freight").getAsString());
                g.add("goods_data", item.has("goods_data") ? item.get("goods_data") : new JsonArray());
                goods.add(g);
                sum = sum.add(new BigDecimal(item.get("price_discount").getAsString()).multiply(new BigDecimal(line.get("goods_quantity").getAsString())));
            }
            if (goods.size() == 0) {
                return new StubServer.Reply("400", "商品信息不正确", null);
            }
            JsonObject address = find(shop.getAsJsonArray("addresses"), "addr_id", r.get("addr_id"));
            JsonObject first = goods.get(0).getAsJsonObject();
            JsonObject order = new JsonObject();
            order.addProperty("order_id", String.valueOf(nextId(shop, "next_order_id")));
            order.addProperty("pay_order_id", r.get("order_id"));
            order.addProperty("user_id", user);
            order.addProperty("order_amount", yuan(new BigDecimal(r.get("order_amount").isEmpty() ? "0" : r.get("order_amount"))));
            order.addProperty("order_ctime_str", now());
            order.addProperty("status", "1");
            order.addProperty("status_str", "待付款");
            order.addProperty("user_message", r.get("user_message"));
            order.addProperty("addr_id", r.get("addr_id"));
            if (address != null && address.get("user_id").getAsString().equals(user)) {
                JsonObject content = address.deepCopy();
                content.remove("user_id");
                order.add("addr_content", content);
            } else {
                order.add("addr_content", new JsonArray());
            }
            order.addProperty("goods_id", first.get("goods_id").getAsString());
            order.addProperty("goods_title", first.get("title").getAsString());
            order.addProperty("goods_desc", first.get("desc").getAsString());
            order.addProperty("goods_price", first.get("price_discount").getAsString());
            order.addProperty("goods_quantity", first.get("goods_quantity").getAsString());
            order.addProperty("goods_freight", new BigDecimal(order.get("order_amount").getAsString()).subtract(sum).stripTrailingZeros().toPlainString());
            order.addProperty("delivery_content", "");
            order.addProperty("delivery_code", "");
            order.add("goods", goods);
            shop.getAsJsonArray("orders").add(order);
            return order.get("order_id");
        });

        server.on("Goods/getOrderList", r -> {
            JsonArray mine = new JsonArray();
            JsonArray orders = shop.getAsJsonArray("orders");
            for (int i = orders.size() - 1; i >= 0; i--) {
                if (orders.get(i).getAsJsonObject().get("user_id").getAsString().equals(r.get("user_id"))) {
                    mine.add(orders.get(i));
                }
            }
            return page(mine, r.getInt("page", 1), r.getInt("count", 10));
        });

        server.on("Goods/getOrder", r -> {
            JsonObject order = ownOrder(shop, r.get("user_id"), r.get("order_id"));
            if (order == null) {
                return new StubServer.Reply("404", "订单不存在", null);
            }
            JsonArray data = new JsonArray();
            data.add(order);
            return data;
        });

        server.on("Goods/cancelOrder", r -> {
            JsonObject order = ownOrder(shop, r.get("user_id"), r.get("order_id"));
            if (order == null) {
                return new StubServer.Reply("404", "订单不存在", null);
            }
            if (!order.get("status").getAsString().equals("1")) {
                return new StubServer.Reply("400", "该订单不能取消", null);
            }
            shop.getAsJsonArray("orders").remove(order);
            return new StubServer.Reply("200", "订单已取消", "");
        });

        server.on("Address/getList", r -> {
            JsonArray mine = new JsonArray();
            for (JsonElement e : shop.getAsJsonArray("addresses")) {
                if (e.getAsJsonObject().get("user_id").getAsString().equals(r.get("user_id")) && !r.get("user_id").isEmpty()) {
                    mine.add(e);
                }
            }
            return mine;
        });

        server.on("Address/post", r -> {
            String user = r.get("user_id");
            if (user.isEmpty()) {
                return new StubServer.Reply("401", "请先登录", null);
            }
            for (String field : new String[] {"addr_name", "addr_mobile", "addr_province", "addr_detail", "addr_code"}) {
                if (r.get(field).trim().isEmpty()) {
                    return new StubServer.Reply("400", "请填写完整的收货地址", null);
                }
            }
            JsonObject address = r.get("addr_id").equals("0") || r.get("addr_id").isEmpty() ? null
                    : find(shop.getAsJsonArray("addresses"), "addr_id", r.get("addr_id"));
            if (address == null) {
                if (!r.get("addr_id").equals("0") && !r.get("addr_id").isEmpty()) {
                    return new StubServer.Reply("404", "地址不存在", null);
                }
                address = new JsonObject();
                address.addProperty("addr_id", String.valueOf(nextId(shop, "next_addr_id")));
                address.addProperty("user_id", user);
                address.addProperty("is_default", "0");
                shop.getAsJsonArray("addresses").add(address);
            } else if (!address.get("user_id").getAsString().equals(user)) {
                return new StubServer.Reply("404", "地址不存在", null);
            }
            for (String field : new String[] {"addr_name", "addr_mobile", "addr_province", "addr_detail", "addr_code"}) {
                address.addProperty(field, r.get(field).trim());
            }
            if (r.get("default").equals("1")) {
                makeDefault(shop, user, address);
            }
            return new StubServer.Reply("200", "保存成功", address.get("addr_id"));
        });

        server.on("Address/saveDefault", r -> {
            JsonObject address = find(shop.getAsJsonArray("addresses"), "addr_id", r.get("addr_id"));
            if (address == null || !address.get("user_id").getAsString().equals(r.get("user_id"))) {
                return new StubServer.Reply("404", "地址不存在", null);
            }
            makeDefault(shop, r.get("user_id"), address);
            return "";
        });

        server.on("User/Goods/goodslist", r -> {
            String user = userOf(server, r);
            JsonObject data = new JsonObject();
            for (String section : new String[] {"all", "single"}) {
                JsonObject s = shop.getAsJsonObject("course_list").getAsJsonObject(section).deepCopy();
                for (JsonElement e : s.getAsJsonArray("item")) {
                    JsonObject item = e.getAsJsonObject();
                    boolean held = service(shop, user, item.get("service_id").getAsString()) != null;
                    item.addProperty("status", held ? "0" : "1");
                    item.addProperty("status_str", held ? "已购买" : "购买");
                }
                data.add(section, s);
            }
            return data;
        });

        server.on("User/Service/getOrder", r -> {
            String user = userOf(server, r);
            if (user.isEmpty()) {
                return new StubServer.Reply("401", "请先登录", null);
            }
            JsonArray mine = new JsonArray();
            for (JsonElement e : shop.getAsJsonArray("service_orders")) {
                if (e.getAsJsonObject().get("user_id").getAsString().equals(user)) {
                    mine.add(e);
                }
            }
            return mine;
        });

        // the order's payment is checked again: it never was paid, so the status stays "1"
        server.on("User/Service/getOrderById", r -> {
            JsonObject order = find(shop.getAsJsonArray("service_orders"), "order_id", r.get("order_id"));
            if (order == null || !order.get("user_id").getAsString().equals(userOf(server, r))) {
                return new StubServer.Reply("404", "订单不存在", null);
            }
            JsonObject pay = find(shop.getAsJsonArray("pay_orders"), "order_no", r.get("order_id"));
            boolean paid = pay != null && pay.get("paid").getAsBoolean();
            return new StubServer.Reply("200", paid ? "订单已支付" : "订单未支付", order.get("status"));
        });

        server.on("User/Service/getServiceList", r -> held(shop, userOf(server, r)));

        server.on("User/Service/getGoodsServiceList", r -> {
            String user = userOf(server, r);
            if (user.isEmpty()) {
                return new StubServer.Reply("401", "请先登录", null);
            }
            return held(shop, user);
        });

        server.on("User/Service/getServiceById", r -> {
            JsonArray services = held(shop, userOf(server, r));
            String serviceId = r.get("service_id");
            JsonObject answer = new JsonObject();
            answer.addProperty("server_time", System.currentTimeMillis() / 1000);
            JsonObject service = null;
            for (JsonElement e : services) {
                if (serviceId.isEmpty() || e.getAsJsonObject().get("service_id").getAsString().equals(serviceId)) {
                    service = e.getAsJsonObject();
                    break;
                }
            }
            answer.addProperty("code", service == null ? "404" : "200");
            answer.addProperty("message", service == null ? "未购买课程" : "success");
            answer.add("data", service == null ? new com.google.gson.JsonPrimitive("") : service);
            return new StubServer.Raw(answer.toString(), "application/json; charset=utf-8");
        });

        // a course order is only granted once its payment is made, which never happens here
        server.on("User/Service/postOrder", r -> {
            JsonObject pay = find(shop.getAsJsonArray("pay_orders"), "order_no", r.get("pay_order_id"));
            if (pay == null || !pay.get("user_id").getAsString().equals(userOf(server, r))) {
                return new StubServer.Reply("404", "订单不存在", null);
            }
            if (!pay.get("paid").getAsBoolean()) {
                return new StubServer.Reply("400", "订单未支付", null);
            }
            return "";
        });

        server.on("Express/query", r -> {
            JsonElement steps = shop.getAsJsonObject("express").get(r.get("postid"));
            return steps == null ? new JsonArray() : steps;
        });
    }

    /** An amount the app sends in cents, in yuan with two decimals. */
    static String yuan(BigDecimal cents) {
        return cents.movePointLeft(2).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    static String kindOf(JsonObject comment) {
        double star = Double.parseDouble(comment.get("star").getAsString());
        return star >= 4 ? "best" : star >= 2 ? "common" : "worst";
    }

    /** The services the user holds, with the goods that sell them. */
    static JsonArray held(JsonObject shop, String user) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : shop.getAsJsonArray("user_services")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(user) && !user.isEmpty()) {
                mine.add(e);
            }
        }
        return mine;
    }

    static JsonObject service(JsonObject shop, String user, String serviceId) {
        for (JsonElement e : held(shop, user)) {
            if (e.getAsJsonObject().get("service_id").getAsString().equals(serviceId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user of a request: its user_id, or the user whose login token it carries. */
    static String userOf(StubServer server, StubServer.Request r) {
        if (!r.get("user_id").isEmpty()) {
            return r.get("user_id");
        }
        JsonElement users = server.state.get("users");
        if (users != null && users.isJsonArray() && !r.get("token").isEmpty()) {
            JsonObject user = find(users.getAsJsonArray(), "token", r.get("token"));
            if (user != null) {
                return user.get("user_id").getAsString();
            }
        }
        return "";
    }

    static void makeDefault(JsonObject shop, String user, JsonObject chosen) {
        for (JsonElement e : shop.getAsJsonArray("addresses")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("user_id").getAsString().equals(user)) {
                a.addProperty("is_default", a == chosen ? "1" : "0");
            }
        }
    }

    static JsonObject ownOrder(JsonObject shop, String user, String orderId) {
        JsonObject order = find(shop.getAsJsonArray("orders"), "order_id", orderId);
        return order != null && !user.isEmpty() && order.get("user_id").getAsString().equals(user) ? order : null;
    }

    static JsonObject firstGoods(JsonObject order) {
        return order.getAsJsonArray("goods").get(0).getAsJsonObject();
    }

    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    static JsonArray page(JsonArray all, int page, int count) {
        JsonArray result = new JsonArray();
        for (int i = Math.max(0, (page - 1) * count); i < all.size() && i < page * count; i++) {
            result.add(all.get(i));
        }
        return result;
    }

    static long nextId(JsonObject shop, String counter) {
        long id = shop.get(counter).getAsLong();
        shop.addProperty(counter, id + 1);
        return id;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
