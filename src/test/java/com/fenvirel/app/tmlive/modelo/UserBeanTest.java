/*
 * Tests jsonToUserBan. When success is false, only the message is read: id stays 0 and the name
 * stays null even though both are present in the JSON. When success is true, the nested empresa.id
 * (10) wins over the flat empresa_id (3), perfil.id fills perfil_id, and a JSON null numberPhone1
 * becomes an empty phone string.
 */
package com.fenvirel.app.tmlive.modelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.fenvirel.app.tmlive.PruebaBase;

import org.json.JSONObject;
import org.junit.Test;

public class UserBeanTest extends PruebaBase {

    @Test
    public void sinExitoSoloLeeElMensaje() throws Exception {
        UserBean usuario = UserBean.jsonToUserBan(new JSONObject("{\"success\":false,\"mensaje\":\"No\",\"id\":7,\"name\":\"ANA\"}"));
        assertFalse(usuario.isSuccess());
        assertEquals("No", usuario.getMensaje());
        assertEquals(0, usuario.getId());
        assertNull(usuario.getNombre());
    }

    @Test
    public void laEmpresaAnidadaGanaAEmpresaId() throws Exception {
        UserBean usuario = UserBean.jsonToUserBan(new JSONObject(
                "{\"success\":true,\"id\":7,\"empresa_id\":3,\"empresa\":{\"id\":10},\"perfil\":{\"id\":8},\"numberPhone1\":null}"));
        assertEquals(7, usuario.getId());
        assertEquals(10, usuario.getEmpresaId());
        assertEquals(8, usuario.getPerfil_id());
        assertEquals("", usuario.getTelefono());
    }
}
