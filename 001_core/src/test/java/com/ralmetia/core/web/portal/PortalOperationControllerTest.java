/*
 * Exercises the gadget catalogue endpoints end to end. A gadget is added with an uploaded image,
 * found by paged search, edited with and then without a new image, and deleted, while an upload
 * that is not an image is refused. Images are written under the web application's real path in
 * images/portal/. The finally block deletes both image files whether or not an assertion fails.
 */
package com.ralmetia.core.web.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.io.File;
import java.util.UUID;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;

import com.ralmetia.core.WebTestBase;

public class PortalOperationControllerTest extends WebTestBase {

	@Autowired
	private DataSource dataSource;

	@Test
	public void catalogueAddsWithImageSearchesEditsAndDeletes() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		String name = "g" + UUID.randomUUID().toString().replace("-", "");
		// wac, from the base class, gives the servlet context whose real path is where the
		// controller writes images.
		File stored = new File(wac.getServletContext().getRealPath("/"), "images/portal/" + name + ".png");
		File edited = new File(stored.getParentFile(), name + "e.png");
		try {
			// the file name's directories are dropped: the image lands in images/portal/
			mvc.perform(fileUpload("/portal/addPortalFunction")
					.file(new MockMultipartFile("transFormImage", "../../" + name + ".png", "image/png", new byte[] { 1, 2, 3 }))
					.param("name", name).param("defaultHeight", "200").param("srcoll", "no"))
					.andExpect(jsonPath("$.status").value("success"));
			assertTrue(stored.isFile());
			// The row stores a relative URL built from images/portal/ and the bare file name,
			// whatever directories the uploaded name carried.
			String id = jdbc.queryForObject("SELECT ID_ FROM SYS_GADGETS WHERE NAME_ = ? AND IMAGE_URL = ?", String.class,
					name, "../../images/portal/" + name + ".png");

			// A search by toolName finds exactly the new gadget.
			mvc.perform(post("/portal/queryPortalPage").param("start", "0").param("limit", "10").param("toolName", name))
					.andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.elements[0].id").value(id));

			// a new image is stored and shown; an edit without one keeps it, and the creation time stays
			String created = jdbc.queryForObject("SELECT CREATE_TIME FROM SYS_GADGETS WHERE ID_ = ?", String.class, id);
			mvc.perform(fileUpload("/portal/editPortalFunction")
					.file(new MockMultipartFile("editTransFormImage", name + "e.png", "image/png", new byte[] { 1 }))
					.param("editId", id).param("editName", name + "e").param("editDefaultHeight", "300"))
					.andExpect(jsonPath("$.status").value("success"));
			// The edit stores the new image under the file name it was uploaded with.
			assertTrue(edited.isFile());
			// The second edit sends no image part.
			mvc.perform(fileUpload("/portal/editPortalFunction").param("editId", id).param("editName", name + "e")
					.param("editDefaultHeight", "300")).andExpect(jsonPath("$.status").value("success"));
			// One query checks all four fields at once: the new name and height, the image URL
			// still pointing at the edited image, and the creation time read before the edits.
			assertEquals(created, jdbc.queryForObject("SELECT CREATE_TIME FROM SYS_GADGETS WHERE ID_ = ? AND NAME_ = ? AND DEFAULT_HEIGHT = ? AND IMAGE_URL = ?",
					String.class, id, name + "e", "300", "../../images/portal/" + name + "e.png"));

			// a page is no image: nothing is stored
			mvc.perform(fileUpload("/portal/addPortalFunction")
					.file(new MockMultipartFile("transFormImage", name + ".jsp", "text/plain", new byte[] { 1 }))
					.param("name", name + "j").param("defaultHeight", "200").param("srcoll", "no"))
					.andExpect(jsonPath("$.status").value("failure"));
			// No row is written for the refused upload, and no file either, as the next assertion
			// checks.
			assertEquals(Integer.valueOf(0), jdbc.queryForObject("SELECT COUNT(*) FROM SYS_GADGETS WHERE NAME_ = ?", Integer.class, name + "j"));
			assertFalse(new File(stored.getParentFile(), name + ".jsp").exists());

			mvc.perform(post("/portal/deletePortalFunction").param("id", id)).andExpect(jsonPath("$.status").value("success"));
			assertEquals(Integer.valueOf(0), jdbc.queryForObject("SELECT COUNT(*) FROM SYS_GADGETS WHERE ID_ = ?", Integer.class, id));
		} finally {
			stored.delete();
			edited.delete();
		}
	}
}
